// Part of the backend stand-in: one payment order, with the fields queryPayList's callers parse
// (PayList). Dates are yyyyMMdd, times HHmmss, amounts in yuan ("12.50").
package backend;

public class Order {
	public String merId;
	public String loginId;
	public String transSeqId;
	public String credNo;
	public String createDate;
	public String createTime;
	public String transAmt;
	public String transFee;
	/** "S" paid, "F" failed, "I" not yet paid. */
	public String transStat;
	public String gateId;
	public String gateName;
	public String liqType;
	public String ordRemark = "";
}
