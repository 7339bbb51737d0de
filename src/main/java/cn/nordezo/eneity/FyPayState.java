/*
 * Pairs a payName with a PayCode string; the field is capitalised, but its accessors are
 * getPayCode and setPayCode.
 */
package cn.nordezo.eneity;

public class FyPayState {
	private String payName;
	private String PayCode;
	
	
	public FyPayState() {
		
	}
	public FyPayState(String payName, String payCode) {
		super();
		this.payName = payName;
		// No this. is needed because the parameter payCode differs in case from the field PayCode.
		PayCode = payCode;
	}
	
	public String getPayCode() {
		return PayCode;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayCode(String payCode) {
		PayCode = payCode;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	
	 
}
