/*
 * Holds one bank card record as plain strings: card type, default-card flag, account, bank,
 * province, area and branch codes and names.
 */
package cn.nordezo.eneity;

/**
 * 功能：银行卡信息
 */
public class CardInfo {

	private String cardType;     // 卡类型
	/**
	 * Kept as a string, not a boolean; no value is checked or converted here.
	 */
	private String isDefault;	 // 是否默认卡
	
	private String liqCardId;
	private String openAcctId;
	private String openAcctName;
	private String openBankName;  // 开户银行名称
	private String openBankId;    // 开户银行代码
	private String openProvId;    //: 开户省份代码
	private String openAreaId;    //: 开户地区代码
	private String openBranchId;  //: 开户支行联行号
	private String openBranchName;//: 开户支行名称
	
	/**
	 * Leaves every field null; values are then filled through the setters.
	 */
	public CardInfo() {
		
	}
	
	/**
	 * The parameter order differs from the field order: account name comes before account id, and
	 * isDefault and cardType come last, so callers must follow this order or values will be
	 * swapped silently.
	 */
	public CardInfo(String liqCardId, String openAcctName, String openAcctId,
			String openBankName, String openBankId, String openProvId,
			String openAreaId, String openBranchId, String openBranchName,
			String isDefault, String cardType) {
		super();
		this.liqCardId = liqCardId;
		this.openAcctName = openAcctName;
		this.openAcctId = openAcctId;
		this.openBankName = openBankName;
		this.openBankId = openBankId;
		this.openProvId = openProvId;
		this.openAreaId = openAreaId;
		this.openBranchId = openBranchId;
		this.openBranchName = openBranchName;
		this.isDefault = isDefault;
		this.cardType = cardType;
	}
	
	/**
	 * Every getter returns the stored string as is, with no defaults, trimming or validation.
	 */
	public String getCardType() {
		return cardType;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getLiqCardId() {
		return liqCardId;
	}

	public String getOpenAcctId() {
		return openAcctId;
	}

	public String getOpenAcctName() {
		return openAcctName;
	}

	public String getOpenAreaId() {
		return openAreaId;
	}

	public String getOpenBankId() {
		return openBankId;
	}

	public String getOpenBankName() {
		return openBankName;
	}

	public String getOpenBranchId() {
		return openBranchId;
	}

	public String getOpenBranchName() {
		return openBranchName;
	}

	public String getOpenProvId() {
		return openProvId;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
	}

	public void setOpenAcctId(String openAcctId) {
		this.openAcctId = openAcctId;
	}

	public void setOpenAcctName(String openAcctName) {
		this.openAcctName = openAcctName;
	}

	public void setOpenAreaId(String openAreaId) {
		this.openAreaId = openAreaId;
	}

	public void setOpenBankId(String openBankId) {
		this.openBankId = openBankId;
	}

	public void setOpenBankName(String openBankName) {
		this.openBankName = openBankName;
	}

	public void setOpenBranchId(String openBranchId) {
		this.openBranchId = openBranchId;
	}

	public void setOpenBranchName(String openBranchName) {
		this.openBranchName = openBranchName;
	}

	public void setOpenProvId(String openProvId) {
		this.openProvId = openProvId;
	}

}
