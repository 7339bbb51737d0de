// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): keeps the context shares start from and hands out the platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    static Context context;

    /** Shares are started from the application context of the one given (an activity is not kept). */
    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /** A platform by its NAME, or null for one that is not there. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
