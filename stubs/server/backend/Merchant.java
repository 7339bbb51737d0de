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
	/** Address of the avatar uploaded by uploadFaceImg.do (MineApi), "" before any upload. */
	public String faceImgUrl = "";
}
