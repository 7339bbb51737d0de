/*
 * Holds one transaction record as 17 String fields, with a no-argument constructor, a constructor
 * that sets all 17, and a getter and setter for each. FyPayList has the same 17 fields and the
 * same constructor signature, plus seven more fields. Pay keeps a list of these as its page
 * content.
 */
package cn.nordezo.eneity;

public class PayList {

	/**
	 * Unlike OrdersInfo, these fields include transType and transStat but not payType,
	 * payTypeName, acctMp or dateSrc, so the two record types are not interchangeable.
	 */
	private String createDate;
	private String createTime;
	private String loginId;
	private String transSeqId;	
	private String credNo;
	private String ordRemark;
	/**
	 * Amount and fee are text, so converting them is left to whatever reads the object; a null
	 * value here needs handling before any parse.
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
	 * All fields stay null until set.
	 */
	public PayList() {
		
	}
	
	/**
	 * Argument order is not alphabetical: dates and ids come first, and gateId and gateName come
	 * last. Since all arguments are Strings, a swapped pair still compiles and stores values in
	 * the wrong fields.
	 */
	public PayList(String createDate, String createTime, String loginId,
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
	 * Accessors are plain field reads and writes with no copying or checks.
	 */
	public String getAcctId() {
		return acctId;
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
	public void setAcctId(String acctId) {
		this.acctId = acctId;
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
	/**
	 * The setter accepts any text; no set of allowed transType values is checked here.
	 */
	public void setTransType(String transType) {
		this.transType = transType;
	}
	
	
}
