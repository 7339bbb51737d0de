/*
 * Shows the merchant's receive-payment QR code image. The user can switch it between the T0 and T1
 * liqType, save it to storage, or share it through ShareSDK to WeChat or WeChat Moments. onCreate
 * empties the image caches, and init then wires the views and starts the first T0 load; each radio
 * change sets DT and starts a new load. A finished load stores its bitmap in mBitmap and rebinds
 * the save button to write that bitmap into a folder named after the DT captured when the load
 * began. The WeChat share instead sends a webpage link built from the DT current at click time.
 */
package cn.nordezo.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FlieUtils;
import cn.nordezo.util.ToastUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.util.HashMap;

public class PayQrqActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	private ImageView qrq;
	private TextView tv_fenxiang;
	private TextView tv_baocun;
	/**
	 * Holds the bitmap from the last completed load. It stays null until the first load finishes,
	 * and the Moments share sends whatever it holds at click time.
	 */
	private Bitmap mBitmap = null;
	private BitmapUtils bitmapUtils;
	private PayQrqActivity payQrqActivity;
	private RadioButton radio0, radio1;
	private TextView Mname;
	private String corpName;
	private Context thisContext;
	private String shareStr, regUrl, appName;
	private Dialog Wxdialog;
	private View share_wechat_layout, share_wxfriend_layout;
	private TextView txt_cancel;
	/**
	 * Holds the liqType of the last radio choice. A load keeps it as the save folder of its code,
	 * and it is read at click time as the liqType of the shared link. Only the radio listener
	 * changes it.
	 */
	private String DT="T0";

	private void loadCode(String bitmapurl) {
		// Captured when the load starts, so each save listener pairs a bitmap with the folder of
		// the liqType it was requested for, even if the radio changes while the load is running.
		final String codeDT = DT;
		bitmapUtils.display(qrq, bitmapurl,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							final Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						qrq.setImageBitmap(bitmap);
						mBitmap = bitmap;
						// The save button is rebound on each completed load, replacing the
						// activity listener set in init. Until the first image arrives, a tap
						// reaches onClick, where no case matches this button, so nothing is saved.
						tv_baocun.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// The file name is the merchant name from preferences plus a
									// fixed suffix, placed inside a folder such as "T0/". A
									// missing merName gives a file name that is only the suffix.
									FlieUtils.saveFile(
											bitmap,
											sp.getString("merName", "")
													+ "示例收款助手一码收款二维码.png",
														codeDT+"/",
											payQrqActivity);
									Toast.makeText(payQrqActivity,
											"图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
									System.out.println("保存失败");
									Toast.makeText(payQrqActivity, "保存失败", Toast.LENGTH_SHORT).show();
								}

							}
						});
					}
					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						// On failure the save listener from the last good load stays bound, so
						// save still writes that earlier bitmap.
						Toast.makeText(payQrqActivity, "二维码加载错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Builds the same query as shareUrl plus "&model=images". merId is read from preferences on
	 * every call and is empty if none is stored.
	 */
	private String codeImageUrl(String liqType) {
		return Constants.server_host
				+ Constants.server_doRecvQrCode_url + "?agentId="
				+ Constants.server_agent_id + "&merId="
				+ sp.getString("merId", "") + "&liqType=" + liqType
				+ "&model=images";
	}

	/**
	 * Must run after corpName is read in onCreate, because it sets the title text from it.
	 */
	private void init() {
		qrq = (ImageView) findViewById(R.id.imageView_qrq);
		tv_fenxiang = (TextView) findViewById(R.id.kbb_mendian_tv_fenxiang);
		tv_baocun = (TextView) findViewById(R.id.kbb_mendian_tv_baocun);
		tv_fenxiang.setOnClickListener(this);
		tv_baocun.setOnClickListener(this);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		Mname = (TextView) findViewById(R.id.Mname);
		Mname.setText(corpName);
		// The first load is T0, which matches DT's initial value.
		loadCode(codeImageUrl("T0"));
		RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// DT is set before the load starts, which keeps it as the save folder of
						// its code.
						switch (checkedId) {
						case R.id.radio0:
							DT="T0";
							loadCode(codeImageUrl("T0"));
							break;
						case R.id.radio1:
							DT="T1";
							loadCode(codeImageUrl("T1"));
							Log.i("wang", codeImageUrl("T1"));
							break;
						}

					}
				});
	}

	/**
	 * Same URL as codeImageUrl without the model parameter; it becomes the link of the WeChat
	 * webpage share.
	 */
	private String shareUrl(String liqType) {
		return Constants.server_host
				+ Constants.server_doRecvQrCode_url + "?agentId="
				+ Constants.server_agent_id + "&merId="
				+ sp.getString("merId", "") + "&liqType=" + liqType;
	}

	/**
	 * Only the back button is handled, and any exception from finish is printed instead of thrown.
	 */
	public void MyonClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.payqrq_activity);
		payQrqActivity = this;
		// ShareSDK must be initialised here, before onClick looks up any platform.
		ShareSDK.initSDK(this);
		bitmapUtils = new BitmapUtils(this);

		// Both caches are cleared so each load fetches the code from the server instead of showing
		// an older stored image.
		bitmapUtils.clearDiskCache();
		bitmapUtils.clearCache();
		corpName = sp.getString("corpName", "");
		init();
		thisContext = this;
		regUrl = Constants.server_host + Constants.server_doReg_url
				+ "?agentId=" + Constants.server_agent_id + "&mobile="
				+ sp.getString("loginId", "");
		appName = getString(R.string.app_name);
		Log.i("wang", "corpName" + corpName);
		shareStr = "来自" + sp.getString("merName", "") + "的分享 " + appName
				+ "APP 下载注册地址" + regUrl;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.kbb_mendian_tv_fenxiang:
			 CommUtil.shareImg(this, "");
			break;
		case R.id.share_wechat_layout:
			// 分享到微信
			Wxdialog.dismiss();
			Platform.ShareParams sp2 = new Platform.ShareParams();
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			sp2.setText("来自" + sp.getString("merName", "")
					+ "的商户收款码（多样的支付方式，尽在示例钱包APP！）");
			sp2.setTitle("主人，请付款~");
			// Uses DT at click time, which is the last radio choice, even if that code's image
			// failed to load.
			sp2.setUrl(shareUrl(DT));
			// The launcher icon is decoded to serve as the thumbnail of the link card.
			Bitmap enableLogo = BitmapFactory.decodeResource(thisContext.getResources(), R.drawable.ic_launcher);
			sp2.setImageData(enableLogo);
			Platform pf2 = ShareSDK.getPlatform(Wechat.NAME);
			pf2.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					// 错误
					ToastUtils.showToast(thisContext, "分享失败");
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
					// 成功
					ToastUtils.showToast(thisContext, "分享成功");
				}

				@Override
				public void onCancel(Platform platform, int i) {
					// 取消
					ToastUtils.showToast(thisContext, "分享取消");
				}
			});
			pf2.share(sp2);
			break;
		// 微信朋友圈
		case R.id.share_wxfriend_layout:
			Wxdialog.dismiss();
			Platform.ShareParams sp3 = new Platform.ShareParams();
			sp3.setShareType(Platform.SHARE_IMAGE);
			// Sends mBitmap as it stands, which is still null if no load has completed.
			sp3.setImageData(mBitmap);
			Platform pf3 = ShareSDK.getPlatform(WechatMoments.NAME);
			// Results go to this activity's own callbacks below rather than to an inline listener
			// like the WeChat branch uses.
			pf3.setPlatformActionListener(this);
			pf3.share(sp3);
			break;
		case R.id.txt_cancel:
			Wxdialog.dismiss();
			break;

		}

	}

	@Override
	public void onCancel(Platform platform, int action) {
		showToast("取消分享");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		showToast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Any error from a share routed here shows the not-installed message, whatever the actual
		// cause.
		showToast("您的手机未安装微信，请安装……");
	}

}
