/*
 * Carries the fields of a login result as Strings, each with a getter and setter: current date,
 * authentication flag, last login date, merchant id and name, response code and description, and
 * session id.
 */
package cn.nordezo.eneity;

public class LoginInfo {

	/**
	 * No constructor is declared, so the implicit no-argument one leaves all eight fields null
	 * until their setters run.
	 */
	private String currentDate;//当前时间
	/**
	 * Kept as a String rather than a boolean, so its values are whatever text the caller stores.
	 */
	private String isAuthentication;//是否实名认证
	private String lastLoginDate;//最后一次登录时间
	private String merId;//商户号
	private String merName;//商户名称
	private String respCode;//应答码
	private String respDesc;//应答描述
	private String sessionId;//会话Id
	public String getCurrentDate() {
		return currentDate;
	}
	public String getIsAuthentication() {
		return isAuthentication;
	}
	public String getLastLoginDate() {
		return lastLoginDate;
	}
	public String getMerId() {
		return merId;
	}
	public String getMerName() {
		return merName;
	}
	public String getRespCode() {
		return respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}
	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}	
}
