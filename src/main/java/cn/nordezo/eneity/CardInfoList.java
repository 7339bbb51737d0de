/*
 * Wraps a response carrying a list of CardInfo records together with a response code, description,
 * current date and a total count, all kept as strings.
 */
package cn.nordezo.eneity;

import java.util.List;

public class CardInfoList {
	private String respCode;
	private String respDesc;
	private String currentDate;
	/**
	 * A string that nothing here checks against the list's actual size.
	 */
	private String totalNum;
	/**
	 * Named ordersInfo, yet it holds CardInfo items; the constructor stores its cardListinfos
	 * argument here as the same list reference.
	 */
	private List<CardInfo> ordersInfo;
	
	public CardInfoList() {
		
	}
	
	public CardInfoList(String respCode, String respDesc, String currentDate,
			String totalNum, List<CardInfo> cardListinfos) {
		super();
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.currentDate = currentDate;
		this.totalNum = totalNum;
		this.ordersInfo = cardListinfos;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public List<CardInfo> getOrdersInfo() {
		return ordersInfo;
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

	public void setOrdersInfo(List<CardInfo> ordersInfo) {
		this.ordersInfo = ordersInfo;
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
