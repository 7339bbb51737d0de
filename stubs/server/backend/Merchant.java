// Part of the backend stand-in: one merchant account.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
	/** Promotion code, issued by the first queryTgCode (HomeApi); others register with it as their chnlId. */
	public String tgCodeNo = "";
	/** Referral code given at registration. */
	public String chnlId = "";
	/** Tier: "A" 普通用户, "B" 银牌会员, "C" 金牌会员. */
	public String merType = "A";
	/** "Y" when the member web panel of the 智能 tab is on. */
	public String isSimple = "N";
	/** ID card number from real-name verification, "" before it. */
	public String certId = "";
	/** Address of the avatar uploaded by uploadFaceImg.do (MineApi), "" before any upload. */
	public String faceImgUrl = "";
	/** The day the account was opened, yyyyMMdd. */
	public String openDate = Backend.day(0);
	/** Rebates credited to this merchant: transDate (yyyyMMdd), rebateAmt (yuan), and what else a record holds. */
	public List<Map<String, String>> rebates = new ArrayList<Map<String, String>>();
}
