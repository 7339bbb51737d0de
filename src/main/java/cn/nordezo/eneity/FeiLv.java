/*
 * Holds a merchant fee-rate response: response code, description, current date, total count and a
 * list of FeiLvList rate entries, all as strings except the list.
 */
package cn.nordezo.eneity;

import java.util.List;

/**
 * 功能：商户费率信息
 */
public class FeiLv {
	
	private String respCode;    
	private String respDesc;
	private String currentDate;  //: 当前时间
	/**
	 * Kept as a string; not tied to the size of merFeeInfo.
	 */
	private String totalNum;
	private List<FeiLvList> merFeeInfo;  // 商户费率列表

	public FeiLv() {
		
	}
	
	public FeiLv(String respCode, String respDesc, String currentDate,
			String totalNum, List<FeiLvList> merFeeInfo) {
		super();
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.currentDate = currentDate;
		this.totalNum = totalNum;
		// The list is stored by reference, so later changes by the caller show through
		// getMerFeeInfo.
		this.merFeeInfo = merFeeInfo;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public List<FeiLvList> getMerFeeInfo() {
		return merFeeInfo;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public void setMerFeeInfo(List<FeiLvList> merFeeInfo) {
		this.merFeeInfo = merFeeInfo;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
}
