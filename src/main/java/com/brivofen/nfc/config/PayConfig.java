/*
 * Holds process-wide static settings for the payment client. rsaPublicKey, appCode and baseUrl
 * start empty, so setTestMode must run before anything reads them; keyLength is a plain public
 * value that nothing here changes.
 */
package com.brivofen.nfc.config;

public class PayConfig {
    public static int keyLength = 16;
    //测试公钥

    private static String testPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcBUsvOOllqwsDBhD8iTcSUFlXciduSD7aWrXNyXnpo24D8gbvKlyqdL/GtFd9N3277UkOdM1miEWMHPFCRunp8dwz2ykrrBAp/slWC5rgmV3WWA1vdlVgH9YLG5dlXm/PSvOatDrw6U+2qswC2V+iP/bLK64xtAWRwZRSw0ztHwIDAQAB";
    //生产公钥
    private static String prodPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZvpw4H/h6/pjJqVhBtMsHWvko9HucaE2aRgIS38nezI8xKcAJgPNaGMpQnBOLZEyNlggHVFykzI0p0XEVSlS0bGeLDYU7GVZg6nIdQIUwKWAojsFUE40cw5jsoCzHh0Du7ekC+9TGXJ73KFVpWCidqNt8KbQXHv/T2jf+Eq4fXwIDAQAB";
    //当前模式使用的公钥
    public static String rsaPublicKey = "";
    public static String appCode = "";
    public static String baseUrl = "";

    /**
     * 设置运行模式
     *
     * @param isProd true:生产   false:测试
     */
    public static void setTestMode(boolean isProd) {
        String url = "";
        // true selects the production key, app code and HTTPS gateway; false selects the test key,
        // the app code "test" and a gateway address that a system property can override.
        if (isProd) {
            appCode = "YOUR_APP_CODE";
            rsaPublicKey = prodPublicKey;
            url = "https://gateway.example/";
        } else {
            appCode = "test";
            rsaPublicKey = testPublicKey;
            // A setting may point the test gateway elsewhere, e.g. at a stand-in on this machine.
            url = System.getProperty("brivofen.test.url", "http://192.168.6.34:10086/");
        }
        // Assigned after both branches, so each call overwrites all three settings together and
        // the last call wins.
        baseUrl = url;
    }


}
