/*
 * Shared addresses and fixed values for the app. Screens join server_host to one of the relative
 * paths below to form a request address, and HttpRequest.getShortConnection also builds on
 * server_host. server_host_http is derived once, when the class loads, so later changes to
 * server_host do not reach it.
 */
package cn.nordezo.util;

import cn.nordezo.R;

/**
 * Addresses and fixed values of the app. The backend address comes from the system property
 * "server.url" (default: this machine); the paths below are the backend's.
 */
public class Constants {
	public static String server_host = System.getProperty("server.url", "http://127.0.0.1:8080/");
	/** The backend's scheme and host without port, for pages served on other ports. */
	public static String server_host_http = server_host.replaceFirst("^(\\w+://[^/:]+).*$", "$1");

	public static final String server_agent_id = "0001";
	public static final String APPID = "nordezo";
	public static final String APPTYPE = "android";
	/** Key appended before hashing the chkValue of a request. */
	public static final String server_md5key = "nordezo0001";
	/** Background colour of the article feed's title bar. */
	public static final int ALLCOlOR = R.color.title_bg;
	/** Session id of the last login. */
	public static String cookie = "";

	/**
	 * Relative paths, each joined to server_host to form one backend action's address.
	 */
	public static final String server_login_url = "login.do";
	public static final String server_version_url = "version.do";
	public static final String server_register_url = "register.do";
	public static final String server_mobileexistverify_url = "mobileExistVerify.do";
	public static final String server_smscodeverify_url = "smsCodeVerify.do";
	public static final String server_sendsms_url = "sendSms.do";
	public static final String server_updateTransPwd_url = "updateTransPwd.do";
	public static final String server_queryMsgList_url = "queryMsgList.do";
	public static final String server_queryTgCode_url = "queryTgCode.do";
	public static final String server_queryMerLiqCard_url = "queryMerLiqCard.do";
	public static final String server_queryMerInfo_url = "queryMerInfo.do";
	public static final String server_queryMerBal_url = "queryMerBal.do";
	public static final String server_queryMerTotRebate_url = "queryMerTotRebate.do";
	public static final String server_queryClientImg_url = "queryClientImg.do";
	public static final String server_queryFriendArticle_url = "queryFriendArticle.do";
	public static final String server_queryMerFeeInfo_url = "queryMerFeeInfo.do";
	public static final String server_createpay_url = "createPay.do";
	public static final String server_doQrCode_url = "doQrCode.do";
	public static final String server_dopay_url = "doPay.do";
	public static final String server_doRecvQrCode_url = "doRecvQrCode.do";
	public static final String server_queryPayList_url = "queryPayList.do";
	public static final String server_queryAcctList_url = "queryAcctList.do";
	public static final String server_queryRebateInList_url = "queryRebateInList.do";
	public static final String server_getNextUseNumByRef_url = "getNextUseNumByRef.do";
	public static final String server_extSysLogin_url = "extSysLogin.do";
	public static final String server_doMerUpgrade_url = "doMerUpgrade.do";
	public static final String server_jihuoma_url = "jihuoma.do";
	public static final String server_createtgqrcode_url = "createTgQrCode.do";
	public static final String server_doReg_url = "doReg.do";
	public static final String server_addFeedback_url = "addFeedback.do";
	public static final String server_uploadFaceImg_url = "uploadFaceImg.do";
}
