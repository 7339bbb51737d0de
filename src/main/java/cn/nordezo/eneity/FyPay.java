/*
 * Holds one page of a payment-order response: response code and description, current date, paging
 * data (page number, page size, page count, total count), total trade amount and total fee, and
 * the list of FyPayList orders. Every scalar is a string, so nothing here does arithmetic, parses
 * numbers or checks that the paging values agree with each other or with the list.
 */
package cn.nordezo.eneity;

import java.util.List;

/**
 * 功能：支付订单列表
 */
public class FyPay {
	
	private String respCode;
	private String respDesc;
	private String currentDate;  //: 当前时间
	private String pageNum;
	private String pageSize;
	private String totalPage;
	private String totalNum;
	/**
	 * Amount stays a string; callers parse it themselves, and no sum over the listed orders is
	 * computed here.
	 */
	private String totalTransAmt;  //总交易额
	private String totalTransFee;  //总交易手续费
	private List<FyPayList> ordersInfo;  // 订单列表
	
	public FyPay() {
		
	}
	
	/**
	 * The constructor takes the order list last as fyPayList and stores that reference in
	 * ordersInfo without copying.
	 */
	public FyPay(String respCode, String respDesc, String currentDate,
			String pageNum, String pageSize, String totalPage,
			String totalNum, String totalTransAmt, String totalTransFee,
			List<FyPayList> fyPayList) {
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
		this.ordersInfo = fyPayList;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	/**
	 * Returns the same list object that was passed in or set, not a copy.
	 */
	public List<FyPayList> getOrdersInfo() {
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

	public void setOrdersInfo(List<FyPayList> ordersInfo) {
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
