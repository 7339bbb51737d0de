/*
 * Holds a response header (respCode, respDesc, currentDate) together with a list of OrdersInfo
 * records and three summary values: totalNum, totalTransAmt and totalTransFee. All scalar values
 * are Strings. Nothing here recomputes the totals from the list, so they match its contents only
 * if whoever fills the object makes them match.
 */
package cn.nordezo.eneity;

import java.util.List;

public class HisPay {

	private String currentDate;
	/**
	 * Stored by reference: the constructor and setter keep the caller's list, so later changes to
	 * that list show through getOrdersInfo, and it may be null.
	 */
	private List<OrdersInfo> ordersInfo;
	private String respCode;
	private String respDesc;
	private String totalNum;
	private String totalTransAmt;
	private String totalTransFee;
	
	public HisPay() {
		
	}
	public HisPay(String currentDate, List<OrdersInfo> ordersInfo,
			String respCode, String respDesc, String totalNum,
			String totalTransAmt, String totalTransFee) {
		super();
		this.currentDate = currentDate;
		this.ordersInfo = ordersInfo;
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.totalNum = totalNum;
		this.totalTransAmt = totalTransAmt;
		this.totalTransFee = totalTransFee;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public List<OrdersInfo> getOrdersInfo() {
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
	public String getTotalTransAmt() {
		return totalTransAmt;
	}
	public String getTotalTransFee() {
		return totalTransFee;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public void setOrdersInfo(List<OrdersInfo> ordersInfo) {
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

	public void setTotalTransAmt(String totalTransAmt) {
		this.totalTransAmt = totalTransAmt;
	}

	public void setTotalTransFee(String totalTransFee) {
		this.totalTransFee = totalTransFee;
	}


	
}
