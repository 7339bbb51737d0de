/*
 * Shows the upgrade tiers for the logged-in merchant and offers several ways to share a
 * registration link. onCreate sets up the fragment manager and ShareSDK. It then calls init, which
 * picks one of four SelectFragment tabs from the money_type extra, and initBanner, which fills the
 * image carousel. Each onResume refreshes the merchant type from the server through InitMerInfo
 * and saves it to preferences. onClick handles the tab buttons, which swap the fragment and
 * restyle all four buttons, and the share controls: SMS, a plain-text send intent, a QR code web
 * page, or a ShareSDK WeChat share whose result comes back through the handler as a toast.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.fragment.SelectFragment1;
import cn.nordezo.fragment.SelectFragment2;
import cn.nordezo.fragment.SelectFragment3;
import cn.nordezo.fragment.SelectFragment4;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;
import cn.nordezo.view.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ShenjiActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	private ImageCycleView mAdView;

	private FragmentManager fragmentManager;
	private Button btn_pt, btn_yk, btn_jk, btn_bj, btn_back;

	private ImageView iv_merlist;
	private TextView tv_typename;
	private TextView textView11;
	private Button ib_wx, ib_ewm, ib_dx, ib_qq;
	/**
	 * Tier code read from the money_type extra; init uses it only to choose the starting tab.
	 */
	private String merType;
	private ArrayList<Integer> mImageUrl = null;
	private ArrayList<String> mImageTitle = null;
	/**
	 * Passed unchanged to ImageCycleView.setImageResources as its last argument.
	 */
	public int stype = 1;
	private String merId;
	private String loginId;
	private String merName;
	/**
	 * Registration link built once in init and appended to the SMS, QQ and WeChat share content.
	 */
	private String regUrl;
	private String memberName;
	/**
	 * Set to this in onCreate; the inner task, the dialogs and the handler use it as their
	 * Context.
	 */
	private ShenjiActivity mShengjiAct;
	private View view;
	private View share_wechat_layout;
	private View dashijb_layout;
	private View share_dx_layout;
	private View lay_fenxiang;
	private View share_qq_layout;
	private ImageView txt_cancel;
	/**
	 * Rebuilt on every wx click; the wechat, moments and cancel cases dismiss whichever instance
	 * was built last.
	 */
	private Dialog Wxdialog;

	/**
	 * Reads session values from sp and the money_type extra, wires the click listeners, then shows
	 * the tab matching the tier. It needs fragmentManager set first and money_type present, since
	 * equals is called on it. A code outside the listed ones leaves the container empty and the
	 * buttons in their layout styling.
	 */
	private void init() {
		Intent intent = getIntent();
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		merType = intent.getStringExtra("money_type");
		memberName = sp.getString("merTypeName", "");
		// For example, with loginId "u1" this becomes server_host + server_doReg_url + "?agentId="
		// + server_agent_id + "&mobile=u1".
		regUrl = Constants.server_host + Constants.server_doReg_url
				+ "?agentId=" + Constants.server_agent_id + "&mobile="
				+ loginId;
		btn_pt = (Button) findViewById(R.id.btn_pt);
		btn_yk = (Button) findViewById(R.id.btn_yk);
		btn_jk = (Button) findViewById(R.id.btn_jk);
		btn_bj = (Button) findViewById(R.id.btn_bj);
		btn_bj.setOnClickListener(this);
		btn_yk.setOnClickListener(this);
		btn_jk.setOnClickListener(this);
		btn_pt.setOnClickListener(this);
		ib_wx = (Button) findViewById(R.id.wx);
		ib_ewm = (Button) findViewById(R.id.ewm);
		ib_dx = (Button) findViewById(R.id.dx);
		ib_qq = (Button) findViewById(R.id.qq);
		ib_dx.setOnClickListener(this);
		ib_wx.setOnClickListener(this);
		ib_ewm.setOnClickListener(this);
		ib_qq.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView11.setOnClickListener(this);
		iv_merlist = (ImageView) findViewById(R.id.iv_merlist);
		iv_merlist.setOnClickListener(this);
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The second letter of each code picks the tab: ab gives the first tab, ac/bc the second,
		// ad/bd/cd the third and ae/be/ce/de the fourth. For example, "bc" shows SelectFragment2
		// and highlights btn_yk.
		if (merType.equals("ab")) {
			tv_typename.setText("升级为高级柚子合伙人");
			transaction.replace(R.id.main_viewbackground,
					new SelectFragment1());
			transaction.commit();
			// The selected tab gets the gv background with black text, and the other three get
			// white with text_black.
			btn_pt.setBackgroundResource(R.color.gv);
			btn_pt.setTextColor(getResources().getColor(R.color.black));
			btn_yk.setBackgroundResource(R.color.whilte);
			btn_yk.setTextColor(getResources().getColor(R.color.text_black));
			btn_jk.setBackgroundResource(R.color.whilte);
			btn_jk.setTextColor(getResources().getColor(R.color.text_black));
			btn_bj.setBackgroundResource(R.color.whilte);
			btn_bj.setTextColor(getResources().getColor(R.color.text_black));

		} else if (merType.equals("ac") || merType.equals("bc")) {
			tv_typename.setText("升级为铜柚子合伙人");
			transaction.replace(R.id.main_viewbackground,
					new SelectFragment2());
			transaction.commit();
			btn_pt.setBackgroundResource(R.color.whilte);
			btn_pt.setTextColor(getResources().getColor(R.color.text_black));
			btn_yk.setBackgroundResource(R.color.gv);
			btn_yk.setTextColor(getResources().getColor(R.color.black));
			btn_jk.setBackgroundResource(R.color.whilte);
			btn_jk.setTextColor(getResources().getColor(R.color.text_black));
			btn_bj.setBackgroundResource(R.color.whilte);
			btn_bj.setTextColor(getResources().getColor(R.color.text_black));

		} else if (merType.equals("ad") || merType.equals("bd")
				|| merType.equals("cd")) {
			tv_typename.setText("升级为银柚子合伙人");
			transaction.replace(R.id.main_viewbackground,
					new SelectFragment3());
			transaction.commit();
			btn_pt.setBackgroundResource(R.color.whilte);
			btn_pt.setTextColor(getResources().getColor(R.color.text_black));
			btn_yk.setBackgroundResource(R.color.whilte);
			btn_yk.setTextColor(getResources().getColor(R.color.text_black));
			btn_jk.setBackgroundResource(R.color.gv);
			btn_jk.setTextColor(getResources().getColor(R.color.black));
			btn_bj.setBackgroundResource(R.color.whilte);
			btn_bj.setTextColor(getResources().getColor(R.color.text_black));

		} else if (merType.equals("ae") || merType.equals("be")
				|| merType.equals("ce") || merType.equals("de")) {
			tv_typename.setText("升级为金柚子合伙人");
			transaction.replace(R.id.main_viewbackground,
					new SelectFragment4());
			transaction.commit();
			// The fourth tab uses a different scheme: btn_bj gets orange2 with white text, and the
			// other three get orange3 with black text.
			btn_pt.setBackgroundResource(R.drawable.btn_bg_orange3);
			btn_pt.setTextColor(getResources().getColor(R.color.black));
			btn_yk.setBackgroundResource(R.drawable.btn_bg_orange3);
			btn_yk.setTextColor(getResources().getColor(R.color.black));
			btn_jk.setBackgroundResource(R.drawable.btn_bg_orange3);
			btn_jk.setTextColor(getResources().getColor(R.color.black));
			btn_bj.setBackgroundResource(R.drawable.btn_bg_orange2);
			btn_bj.setTextColor(getResources().getColor(R.color.whilte));
		}
	}

	/**
	 * Image ids and titles are added in the same order, so index i of each list describes the same
	 * slide.
	 */
	private void initBanner() {
		mImageUrl = new ArrayList<Integer>();
		// 设置图片
		int bg1 = R.drawable.fx_banner1;
		int bg2 = R.drawable.fx_banner2;
		int bg3 = R.drawable.fx_banner3;
		mImageUrl.add(bg1);
		mImageUrl.add(bg2);
		mImageUrl.add(bg3);

		mImageTitle = new ArrayList<String>();
		// 设置标题
		mImageTitle.add("广州");
		mImageTitle.add("北京");
		mImageTitle.add("深圳");

		mAdView = (ImageCycleView) findViewById(R.id.ad_view1);
		mAdView.setImageResources(mImageUrl, mImageTitle, mAdCycleViewListener,
				stype);

	}

	/**
	 * Clicks on banner slides are ignored.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

		}

	};

	/**
	 * Queries the merchant info endpoint off the main thread and turns every outcome into a map
	 * with respCode and respDesc, adding merType only when the code is "000". Execute it with
	 * merId first and loginId second.
	 */
	class InitMerInfo extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> resultMap = new HashMap<String, String>();
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", params[0]);
				map.put("loginId", params[1]);
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_queryMerInfo_url, map);
				// A bare "999999" body is treated as failure before any JSON parsing: it becomes
				// respCode "999" with the raw text as the description.
				if ("999999".equals(result)) {
					resultMap.put("respCode", "999");
					resultMap.put("respDesc", result);
					return resultMap;
				} else {
					// The cast expects a JSON object; a parse failure, or a missing respCode or
					// respDesc key, throws and lands in the catch below.
					JSONObject jsonObject = (JSONObject) new JSONTokener(result)
							.nextValue();
					String respCode = jsonObject.getString("respCode");
					String respDesc = jsonObject.getString("respDesc");
					resultMap.put("respCode", respCode);
					resultMap.put("respDesc", respDesc);
					if (respCode.equals("000")) {
						resultMap.put("merType",
								jsonObject.getString("merType"));
						Log.i("cccc-c-c-c-c-", jsonObject.getString("merType"));
					}
					return resultMap;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether from the network or from JSON, is reported as respCode
				// "999" with an empty description, so onPostExecute always receives a filled map.
				resultMap.put("respCode", "999");
				resultMap.put("respDesc", "");
				return resultMap;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			// Runs on the main thread. "008" shows a non-cancelable dialog whose single button
			// opens LoginActivity and finishes this screen. Any other code except "000" shows
			// respDesc as a toast.
			if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mShengjiAct);
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mShengjiAct,
										LoginActivity.class);
								mShengjiAct.startActivity(intent);
								mShengjiAct.finish();
							}
						});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				// 弹出提示框，显示为什么失败了
				ToastUtils.showToast(mShengjiAct, respDesc);
			} else {
				// Written only on success, so a failed refresh leaves the stored merType as it
				// was; commit writes it synchronously.
				SharedPreferences config = mShengjiAct.getSharedPreferences(
						"pos", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = config.edit();
				editor.putString("merType", resultMap.get("merType"));
				editor.commit();
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including the first one, after onCreate has already
		// loaded merId and loginId in init.
		new InitMerInfo().execute(merId, loginId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenji);
		// Order matters here: fragmentManager and mShengjiAct must be set, and ShareSDK
		// initialized, before init begins its fragment transaction.
		fragmentManager = getSupportFragmentManager();
		mShengjiAct = this;
		ShareSDK.initSDK(mShengjiAct);
		init();
		initBanner();
	}

	@Override
	public void onClick(View v) {
		// The share text and a fragment transaction are built on every click. Only the four tab
		// cases commit the transaction, and only the SMS and QQ paths use this text.
		String text = "我是" + memberName + merName
				+ ",正在使用英选智能管家收款，特推荐您下载体验！";
		String title = getString(R.string.app_name);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.wx:
			// Inflates a fresh share sheet and registers this activity on its wechat, qq and
			// cancel views, so their clicks come back into this method.
			view = LayoutInflater.from(mShengjiAct).inflate(R.layout.share1,
					null);
			share_wechat_layout = (RelativeLayout) view
					.findViewById(R.id.share_wechat_layout);
			share_qq_layout = (RelativeLayout) view
					.findViewById(R.id.share_qq_layout);
			txt_cancel = (ImageView) view.findViewById(R.id.txt_cancel);
			share_wechat_layout.setOnClickListener(this);
			share_qq_layout.setOnClickListener(this);
			txt_cancel.setOnClickListener(this);
			Wxdialog = new Dialog(mShengjiAct, R.style.ActionSheetDialogStyle);
			Wxdialog.setContentView(view);
			Window windowfx = Wxdialog.getWindow();

			// Bottom gravity, full width and zero offsets pin the sheet across the bottom edge of
			// the screen.
			windowfx.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams wl = windowfx.getAttributes();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.x = 0;
			wl.y = 0;

			// 设置显示位置
			windowfx.setAttributes(wl);
			Wxdialog.show();
			break;
		case R.id.ewm:

			Intent intent = new Intent(mShengjiAct,
					WebViewMoretwoActivity.class);
			// The QR code page URL carries agentId, merId, loginId and appId as query parameters,
			// and the merchant name is used as the page title.
			intent.putExtra("url",
					Constants.server_host
							+ Constants.server_createtgqrcode_url + "?agentId="
							+ Constants.server_agent_id + "&merId=" + merId
							+ "&loginId=" + loginId + "&appId=" + Constants.APPID);
			intent.putExtra("title", merName);
			startActivity(intent);
			break;
		case R.id.dx:
			// The share text is followed directly by regUrl, with no separator between them.
			sendSms(mShengjiAct, text + regUrl);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.textView11:
			break;
		case R.id.share_qq_layout:
		// Both the sheet's qq entry and the qq button send the same plain text.
		case R.id.qq:

			// 点击qq分享跳转到qq选择分享好友界面
			initShareIntent(title, text + regUrl);
			break;
		// Each tab case repeats init's styling for its tab, so the two places must be changed
		// together.
		case R.id.btn_pt:
			transaction.replace(R.id.main_viewbackground,
					new SelectFragment1());
			transaction.commit();
			btn_pt.setBackgroundResource(R.color.gv);
			btn_pt.setTextColor(getResources().getColor(R.color.black));
			btn_yk.setBackgroundResource(R.color.whilte);
			btn_yk.setTextColor(getResources().getColor(R.color.text_black));
			btn_jk.setBackgroundResource(R.color.whilte);
			btn_jk.setTextColor(getResources().getColor(R.color.text_black));
			btn_bj.setBackgroundResource(R.color.whilte);
			btn_bj.setTextColor(getResources().getColor(R.color.text_black));

			break;
		case R.id.btn_yk:
			transaction.replace(R.id.main_viewbackground,
					new SelectFragment2());
			transaction.commit();
			btn_yk.setBackgroundResource(R.color.gv);
			btn_yk.setTextColor(getResources().getColor(R.color.black));
			btn_pt.setBackgroundResource(R.color.whilte);
			btn_pt.setTextColor(getResources().getColor(R.color.text_black));
			btn_jk.setBackgroundResource(R.color.whilte);
			btn_jk.setTextColor(getResources().getColor(R.color.text_black));
			btn_bj.setBackgroundResource(R.color.whilte);
			btn_bj.setTextColor(getResources().getColor(R.color.text_black));
			break;
		case R.id.btn_jk:
			transaction
					.replace(R.id.main_viewbackground, new SelectFragment3());
			transaction.commit();
			btn_jk.setBackgroundResource(R.color.gv);
			btn_jk.setTextColor(getResources().getColor(R.color.black));
			btn_yk.setBackgroundResource(R.color.whilte);
			btn_yk.setTextColor(getResources().getColor(R.color.text_black));
			btn_pt.setBackgroundResource(R.color.whilte);
			btn_pt.setTextColor(getResources().getColor(R.color.text_black));
			btn_bj.setBackgroundResource(R.color.whilte);
			btn_bj.setTextColor(getResources().getColor(R.color.text_black));
			break;
		// The fourth tab keeps its orange scheme here too, matching init.
		case R.id.btn_bj:
			transaction
					.replace(R.id.main_viewbackground, new SelectFragment4());
			transaction.commit();
			btn_bj.setBackgroundResource(R.drawable.btn_bg_orange2);
			btn_bj.setTextColor(getResources().getColor(R.color.whilte));
			btn_yk.setBackgroundResource(R.drawable.btn_bg_orange3);
			btn_yk.setTextColor(getResources().getColor(R.color.black));
			btn_pt.setBackgroundResource(R.drawable.btn_bg_orange3);
			btn_pt.setTextColor(getResources().getColor(R.color.black));
			btn_jk.setBackgroundResource(R.drawable.btn_bg_orange3);
			btn_jk.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.iv_merlist:
			Intent intent1 = new Intent(this, MerListActivity.class);
			startActivity(intent1);
			break;
		case R.id.share_wechat_layout: // 分享到微信
			// Shares regUrl as a web page card with the launcher icon as its image. The result
			// arrives in onComplete, onCancel or onError.
			Wxdialog.dismiss();
			Platform.ShareParams sp2 = new Platform.ShareParams();
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			sp2.setTitle("我是" + memberName + merName
					+ ",正在使用金手付收款，特推荐您下载体验！");
			sp2.setText("实时到账，金手付APP-最全的支付模式，移动支付新时代！");
			sp2.setUrl(regUrl);
			sp2.setImageData(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp2);
			break;
		// Builds the same card as the chat share but sends it to the moments platform.
		case R.id.share_wxfriend_layout: // 分享到朋友圈
			Wxdialog.dismiss();
			Platform.ShareParams sp4 = new Platform.ShareParams();
			sp4.setShareType(Platform.SHARE_WEBPAGE);
			sp4.setTitle("我是" + memberName + merName
					+ ",正在使用金手付收款，特推荐您下载体验！");
			sp4.setText("实时到账，金手付APP-最全的支付模式，移动支付新时代！");
			sp4.setUrl(regUrl);
			sp4.setImageData(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			wechatMoments.share(sp4);
			break;
		case R.id.txt_cancel:
			Wxdialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 分享方法
	 * 
	 * @param activityTitle
	 *            Activity的名字
	 * @param msgText
	 *            消息内容
	 */
	private void initShareIntent(String activityTitle, String msgText) {
		// setPackage limits the send intent to a single app, and createChooser wraps it so that a
		// chooser titled activityTitle is shown every time.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.setPackage("com.tencent.mobileqq");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, msgText);

		// 设置分享列表的标题，并且每次都显示分享列表
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and shows its
	 * toasts there, whatever thread the share callbacks run on. what 0 means cancel and 1 means
	 * success. Any other value, including the 2 sent by onError, shows the not-installed message.
	 */
	@SuppressLint("ShowToast")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				Toast.makeText(mShengjiAct, "取消分享", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				// 成功
				Toast.makeText(mShengjiAct, "分享成功", Toast.LENGTH_LONG).show();
			} else // 失败
			{
				Toast.makeText(mShengjiAct, "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show();
			}
		}
	};

	private void sendSms(Context context, String content) {
		// smsto: with no number opens the messaging app with the body filled in and leaves the
		// recipient for the user to choose.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.setData(Uri.parse("smsto:"));
		smsIntent.putExtra("sms_body", content);
		context.startActivity(smsIntent);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		handler.sendEmptyMessage(2);
	}
}
