/*
 * Holds bank card details with the same fields as CardInfo, but its only constructor fills six of
 * them: account id, account name, default flag, card type, card id and bank name. Bank code,
 * province, area and branch fields start null and are set only through their setters. With no
 * no-argument constructor, every instance must be built through that constructor.
 */
package cn.nordezo.eneity;

/**
 * 功能：银行卡信息
 */
public class Cardinfos {
	
	private String cardType;     // 卡类型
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
	 * Arguments go in a different order from CardInfo's constructor: account id first, then name,
	 * default flag, card type, card id and bank name.
	 */
	public Cardinfos(String openAcctId, String openAcctName, String isDefault,
			String cardType, String liqCardId,String openBankName) {
		super();
		this.openAcctId = openAcctId;
		this.openAcctName = openAcctName;
		this.isDefault = isDefault;
		this.cardType = cardType;
		this.liqCardId = liqCardId;
		this.openBankName = openBankName;
	}
	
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

	/**
	 * Returns null unless setOpenAreaId was called, since the constructor never sets it.
	 */
	public String getOpenAreaId() {
		return openAreaId;
	}

	/**
	 * Likewise null until setOpenBankId is called.
	 */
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
