/*
 * Holds one order record as 19 String fields, with a getter per field. The fields are set either
 * all at once through the constructor or one by one through setters. The class is Serializable,
 * and because every field is a String, instances serialize without extra handling. HisPay keeps a
 * list of these as its order detail.
 */
package cn.nordezo.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or renaming a field changes that value, and bytes written under the old class shape will then
 * fail to deserialize.
 */
public class OrdersInfo implements Serializable{

	/**
	 * Fields are listed in alphabetical order, and the full constructor takes its arguments in the
	 * same order.
	 */
	private String acctId;
	private String acctMp;
	private String acctName;
	private String clientModel;
	private String createDate;
	private String createTime;
	private String credNo;
	private String dateSrc;
	private String failRemark;
	private String gateId;
	private String gateName;
	private String liqType;
	private String loginId;
	private String ordRemark;
	private String payType;
	private String payTypeName;
	/**
	 * Amounts and fees are text, so comparing or summing them needs parsing first; as strings,
	 * "10.00" sorts before "9.00".
	 */
	private String transAmt;
	private String transFee;
	private String transSeqId;
	
	
	/**
	 * Leaves all fields null, for use when values arrive later through setters.
	 */
	public OrdersInfo() {
		
	}
	/**
	 * All 19 parameters are Strings in alphabetical order by name, so a misplaced argument still
	 * compiles and lands in the wrong field. For example, passing a create time where createDate
	 * is expected stores it there unchanged.
	 */
	public OrdersInfo(String acctId, String acctMp, String acctName,
			String clientModel, String createDate, String createTime,
			String credNo, String dateSrc, String failRemark, String gateId,
			String gateName, String liqType, String loginId, String ordRemark,
			String payType, String payTypeName, String transAmt,
			String transFee, String transSeqId) {
		super();
		this.acctId = acctId;
		this.acctMp = acctMp;
		this.acctName = acctName;
		this.clientModel = clientModel;
		this.createDate = createDate;
		this.createTime = createTime;
		this.credNo = credNo;
		this.dateSrc = dateSrc;
		this.failRemark = failRemark;
		this.gateId = gateId;
		this.gateName = gateName;
		this.liqType = liqType;
		this.loginId = loginId;
		this.ordRemark = ordRemark;
		this.payType = payType;
		this.payTypeName = payTypeName;
		this.transAmt = transAmt;
		this.transFee = transFee;
		this.transSeqId = transSeqId;
	}
	public String getAcctId() {
		return acctId;
	}
	public String getAcctMp() {
		return acctMp;
	}
	public String getAcctName() {
		return acctName;
	}
	public String getClientModel() {
		return clientModel;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCredNo() {
		return credNo;
	}
	public String getDateSrc() {
		return dateSrc;
	}
	public String getFailRemark() {
		return failRemark;
	}
	public String getGateId() {
		return gateId;
	}
	public String getGateName() {
		return gateName;
	}
	public String getLiqType() {
		return liqType;
	}
	public String getLoginId() {
		return loginId;
	}
	public String getOrdRemark() {
		return ordRemark;
	}
	public String getPayType() {
		return payType;
	}
	public String getPayTypeName() {
		return payTypeName;
	}
	public String getTransAmt() {
		return transAmt;
	}
	public String getTransFee() {
		return transFee;
	}
	public String getTransSeqId() {
		return transSeqId;
	}
	/**
	 * Setters assign the given value as is, with no trimming or null checks.
	 */
	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}
	public void setAcctMp(String acctMp) {
		this.acctMp = acctMp;
	}
	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}
	public void setClientModel(String clientModel) {
		this.clientModel = clientModel;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCredNo(String credNo) {
		this.credNo = credNo;
	}
	public void setDateSrc(String dateSrc) {
		this.dateSrc = dateSrc;
	}
	public void setFailRemark(String failRemark) {
		this.failRemark = failRemark;
	}
	public void setGateId(String gateId) {
		this.gateId = gateId;
	}
	public void setGateName(String gateName) {
		this.gateName = gateName;
	}
	public void setLiqType(String liqType) {
		this.liqType = liqType;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public void setOrdRemark(String ordRemark) {
		this.ordRemark = ordRemark;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}
	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}
	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}
	public void setTransSeqId(String transSeqId) {
		this.transSeqId = transSeqId;
	}

	
	
}
