// Part of the backend stand-in: one merchant account.
package backend;

public class Merchant {
	public String merId;
	public String loginId;
	/** MD5 of the login password, as the app sends it. */
	public String loginPwd;
	/** MD5 of the trade password. */
	public String transPwd;
	public String merName;
	/** Real-name state: "S" verified, "A" not submitted, "F" refused, "I" pending. */
	public String isAuthentication = "A";
	public String lastLoginDate = "";
	/** The referral code given at registration: the merId of the merchant who brought this one in. */
	public String chnlId = "";
	/** Member tier ("A", "B", "C") and its name. */
	public String merType = "";
	public String merTypeName = "";
}
