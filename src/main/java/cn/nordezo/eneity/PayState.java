/*
 * Pairs a payName with a PayCode string, in the same shape as FyPayState.
 */
package cn.nordezo.eneity;

public class PayState {
	private String payName;
	private String PayCode;
	
	
	public PayState() {
		
	}
	public PayState(String payName, String payCode) {
		super();
		this.payName = payName;
		// No this. is needed because the parameter payCode differs in case from the field.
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
