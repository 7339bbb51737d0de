// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils): the screen WeChat opens in the app, fed from its starting intent.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/** With no WeChat here: an "extInfo" extra is an app message to show, no extra a request for content. */
public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_EXT_INFO = "extInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain extInfo extra is read here, where the real activity decodes WeChat's request.
        String extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
        if (extInfo != null) {
            onShowMessageFromWXReq(new WXMediaMessage(new WXAppExtendObject(extInfo)));
        } else {
            onGetMessageFromWXReq(new WXMediaMessage(null));
        }
        finish();
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat opens the app on a message from it. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
