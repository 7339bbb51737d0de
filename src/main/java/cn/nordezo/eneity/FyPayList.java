/*
 * Holds one transaction record as 24 String fields. It has a no-argument constructor, a
 * constructor that sets 17 of the fields, and a getter and setter for each field. Nothing is
 * parsed or checked, so amounts, fees, dates and times stay as text exactly as assigned, and any
 * field may be null. The seven fields the long constructor leaves out (acctBal, acctDate,
 * acctSeqId, acctTime, ordId, remark and transTypeName) can only be filled through their setters.
 */
package cn.nordezo.eneity;

public class FyPayList {

	/**
	 * The first seven fields are the ones the 17-argument constructor does not set; they stay null
	 * until their setters are called.
	 */
	private String acctBal;
	private String acctDate;
	private String acctSeqId;
	private String acctTime;
	private String ordId;
	private String remark;
	private String transTypeName;
	private String createDate;
	private String createTime;
	private String loginId;
	private String transSeqId;	
	private String credNo;
	private String ordRemark;
	/**
	 * Amount and fee are kept as strings, so their scale and format are whatever text the caller
	 * supplied; any arithmetic needs parsing first.
	 */
	private String transAmt;
	private String transFee;
	private String transType;
	private String transStat;
	private String liqType;
	private String failRemark;
	private String acctId;
	private String acctName;
	private String clientModel;
	private String gateId;
	private String gateName;
	
	
	/**
	 * Leaves every field null, so callers fill the object through setters.
	 */
	public FyPayList() {
		
	}
	/**
	 * Takes its 17 arguments in the same order and types as the PayList constructor, so one call
	 * can be copied between the two. All arguments are Strings, so swapping two of them still
	 * compiles and quietly stores values in the wrong fields.
	 */
	public FyPayList(String createDate, String createTime, String loginId,
			String transSeqId, String credNo, String ordRemark, String transAmt,
			String transFee, String transType, String transStat,
			String liqType, String failRemark, String acctId, String acctName,
			String clientModel, String gateId, String gateName) {
		super();
		this.createDate = createDate;
		this.createTime = createTime;
		this.loginId = loginId;
		this.transSeqId = transSeqId;
		this.credNo = credNo;
		this.ordRemark = ordRemark;
		this.transAmt = transAmt;
		this.transFee = transFee;
		this.transType = transType;
		this.transStat = transStat;
		this.liqType = liqType;
		this.failRemark = failRemark;
		this.acctId = acctId;
		this.acctName = acctName;
		this.clientModel = clientModel;
		this.gateId = gateId;
		this.gateName = gateName;
	}
	/**
	 * Getters and setters are plain field reads and writes with no copying, trimming or null
	 * checks; each setter overwrites the field with the given reference.
	 */
	public String getAcctBal() {
		return acctBal;
	}
	public String getAcctDate() {
		return acctDate;
	}
	public String getAcctId() {
		return acctId;
	}
	public String getAcctName() {
		return acctName;
	}
	public String getAcctSeqId() {
		return acctSeqId;
	}
	public String getAcctTime() {
		return acctTime;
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
	public String getOrdId() {
		return ordId;
	}
	public String getOrdRemark() {
		return ordRemark;
	}
	public String getRemark() {
		return remark;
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
	public String getTransStat() {
		return transStat;
	}
	public String getTransType() {
		return transType;
	}
	public String getTransTypeName() {
		return transTypeName;
	}
	public void setAcctBal(String acctBal) {
		this.acctBal = acctBal;
	}
	public void setAcctDate(String acctDate) {
		this.acctDate = acctDate;
	}
	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}
	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}
	public void setAcctSeqId(String acctSeqId) {
		this.acctSeqId = acctSeqId;
	}
	public void setAcctTime(String acctTime) {
		this.acctTime = acctTime;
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
	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}
	public void setOrdRemark(String ordRemark) {
		this.ordRemark = ordRemark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
	public void setTransStat(String transStat) {
		this.transStat = transStat;
	}
	public void setTransType(String transType) {
		this.transType = transType;
	}
	/**
	 * transTypeName is held separately from transType, and nothing here keeps the two in step.
	 */
	public void setTransTypeName(String transTypeName) {
		this.transTypeName = transTypeName;
	}

	
}
