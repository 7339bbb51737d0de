/*
 * Holds one page of a paged result. It carries the response code and description, the current
 * date, pageNum, pageSize, totalPage and totalNum, the summed amount and fee, and the page's
 * PayList records. Every count and total is a String. No method here derives totalPage from
 * totalNum and pageSize or checks that the list size fits pageSize, so those values stand as
 * supplied.
 */
package cn.nordezo.eneity;

import java.util.List;

public class Pay {

	private String respCode;
	private String respDesc;
	private String currentDate;
	private String pageNum;
	private String pageSize;
	/**
	 * Nothing links totalPage to totalNum and pageSize. A caller computing it as a ceiling would
	 * store "3" for a totalNum of "45" and a pageSize of "20".
	 */
	private String totalPage;
	private String totalNum;
	private String totalTransAmt;
	private String totalTransFee;
	/**
	 * Named ordersInfo like the list in HisPay, but typed List<PayList> rather than
	 * List<OrdersInfo>; the reference is kept as given.
	 */
	private List<PayList> ordersInfo;

	
	
	public Pay() {
		
	}
	public Pay(String respCode, String respDesc, String currentDate,
			String pageNum, String pageSize, String totalPage, String totalNum,
			String totalTransAmt, String totalTransFee,
			List<PayList> ordersInfo) {
		super();
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.currentDate = currentDate;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.totalPage = totalPage;
		this.totalNum = totalNum;
		this.totalTransAmt = totalTransAmt;
		this.totalTransFee = totalTransFee;
		this.ordersInfo = ordersInfo;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public List<PayList> getOrdersInfo() {
		return ordersInfo;
	}
	public String getPageNum() {
		return pageNum;
	}
	public String getPageSize() {
		return pageSize;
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
	public String getTotalPage() {
		return totalPage;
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
	public void setOrdersInfo(List<PayList> ordersInfo) {
		this.ordersInfo = ordersInfo;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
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
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public void setTotalTransAmt(String totalTransAmt) {
		this.totalTransAmt = totalTransAmt;
	}
	public void setTotalTransFee(String totalTransFee) {
		this.totalTransFee = totalTransFee;
	}

}
