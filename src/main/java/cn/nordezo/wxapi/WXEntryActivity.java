/*
 * Handles requests that arrive from WeChat through the ShareSDK handler base. A launch request
 * starts this app's own launcher intent. A show request whose media object is a WXAppExtendObject
 * displays that object's extInfo in a short toast.
 */
package cn.nordezo.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 从微信启动应用
		PackageManager packageManager = getPackageManager();
		Intent intent = packageManager
				.getLaunchIntentForPackage(getPackageName());
		startActivity(intent);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// 从微信分享进入应用
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			// 微信打开的shared —> extInfo消息
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
