/*
 * Holds one fee-rate entry: gate id and name plus T0 and T1 rates and their settlement statuses,
 * all as unchecked strings.
 */
package cn.nordezo.eneity;

public class FeiLvList {
	private String gateId;
	private String gateName;
	private String t1Stat ;  //：T1结算状态
	/**
	 * Rates are kept as strings, so any number format or unit comes from the source and is not
	 * parsed here.
	 */
	private String feeRateT0;    //：T0费率
	private String t0Stat; //：T0结算状态
	private String feeRateT1;

	public FeiLvList() {
		
	}
	
	/**
	 * Arguments are interleaved, not grouped: t1Stat, then the T0 rate, then t0Stat, then the T1
	 * rate last; passing rates in T0, T1 order would put values in the wrong fields.
	 */
	public FeiLvList(String gateId, String gateName, String t1Stat,
			String feeRateT0, String t0Stat, String feeRateT1) {
		super();
		this.gateId = gateId;
		this.gateName = gateName;
		this.t1Stat = t1Stat;
		this.feeRateT0 = feeRateT0;
		this.t0Stat = t0Stat;
		this.feeRateT1 = feeRateT1;
	}

	public String getFeeRateT0() {
		return feeRateT0;
	}

	public String getFeeRateT1() {
		return feeRateT1;
	}

	public String getGateId() {
		return gateId;
	}

	public String getGateName() {
		return gateName;
	}

	public String getT0Stat() {
		return t0Stat;
	}

	public String getT1Stat() {
		return t1Stat;
	}

	public void setFeeRateT0(String feeRateT0) {
		this.feeRateT0 = feeRateT0;
	}

	public void setFeeRateT1(String feeRateT1) {
		this.feeRateT1 = feeRateT1;
	}

	public void setGateId(String gateId) {
		this.gateId = gateId;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

	public void setT0Stat(String t0Stat) {
		this.t0Stat = t0Stat;
	}

	public void setT1Stat(String t1Stat) {
		this.t1Stat = t1Stat;
	}

	

	
}
