/*
 * Shows a web page named by the caller's "url" extra in a WebView and lets the user share a fixed
 * promotion link through ShareSDK's Wechat platform. onCreate first clears the xUtils bitmap
 * caches and runs init, which reads stored referral counts and merchant ids from sp and wires the
 * views. It then copies the HTTP client's session cookie into the WebView when the URL contains
 * "extSysLogin", configures the WebView and loads the URL. init also fetches that URL as a bitmap
 * for iv_erm; once the bitmap loads, the save button is rebound to write it to a file. Share
 * results arrive on the SDK callbacks and are turned into toasts through handler.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FlieUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * FxWebViewActivity 用于展示网页
 */
@SuppressLint("HandlerLeak")
public class FxWebViewActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	private WebView webView;
	private String url;
	/**
	 * merId and loginId are placed in the share link's query string, and merName goes into the
	 * share text.
	 */
	private String title,merId,merName,loginId;
	private TextView webTitle,tv_x1,tv_x2,tv_x3;
	private Button btnBack,btn_share, btn_baocun;
	private ImageView img_fenxiang,iv_erm;
	private View lay_fx_list;
	/**
	 * 推广商户数
	 */
	private String tgRecordSum;
	/**
	 * 推广合伙人数
	 */
	private String tgRecordSumLev1;
	private String tgRecordSumLev2;

	private String back;
	/**
	 * Assigned in onCreate after init() has run, and read only by click handlers and load
	 * callbacks that fire later.
	 */
	private FxWebViewActivity webViewActivity;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.allActivity.add(this);
		setContentView(R.layout.activity_web2);
		// 初始化图片控件
		bitmapUtils = new BitmapUtils(this);
		// Both caches are cleared so the bitmap requested in init is fetched again rather than
		// taken from an earlier visit.
		bitmapUtils.clearDiskCache();
		bitmapUtils.clearCache();
		init();
		// url is set inside init(), so init must run first; a missing "url" extra leaves it null
		// and this call throws NullPointerException.
		if (url.indexOf("extSysLogin") != -1) {// 需要设置cookie
			this.initCookie(url);
		}
		webViewActivity = this;
		ShareSDK.initSDK(webViewActivity);		
		// 获取web holder直接加载页面
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				// Cancelling makes the WebView drop any load whose certificate check fails, so
				// such a page shows nothing.
				handler.cancel();
			}
		});
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		WebSettings set = webView.getSettings();
		set.setDomStorageEnabled(true);
		set.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE every load, including the reload in onPause, goes to the network.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setAllowFileAccess(true);
		set.setAppCacheEnabled(true);
		webView.loadUrl(url);
		
	}

	private void init() {
		tgRecordSum = sp.getString("tgRecordSum", "");
		tgRecordSumLev1 = sp.getString("tgRecordSumLev1", "");
		tgRecordSumLev2 = sp.getString("tgRecordSumLev2", "");
		merName = sp.getString("merName", "");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		btnBack = (Button) findViewById(R.id.web_title_back);
		btnBack.setOnClickListener(this);
		img_fenxiang = (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		// Hidden by default and shown further down only for the two titles checked there.
		img_fenxiang.setVisibility(View.GONE);
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.web_view);
		iv_erm = (ImageView) findViewById(R.id.iv_erm);
		btn_share=(Button) findViewById(R.id.btn_share);
		btn_baocun=(Button) findViewById(R.id.btn_baocun);
		btn_share.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
		
		tv_x1 = (TextView) findViewById(R.id.textView34);
		tv_x2 = (TextView) findViewById(R.id.textView3);
		tv_x3 = (TextView) findViewById(R.id.textView5);
		
		// Empty stored counts display as "人" alone.
		tv_x1.setText(tgRecordSum + "人");
		tv_x2.setText(tgRecordSumLev1 + "人");

		lay_fx_list = findViewById(R.id.lay_fx_list);
		lay_fx_list.setOnClickListener(this);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// A missing or empty title falls back to "收款" before the title comparisons below, so those
		// comparisons never see null.
		if(title == null || "".equals(title)){
			title = "收款";
		}
		webTitle.setText(title);
		
		//请求二维码路径
		bitmapUtils.display(webView,url, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View arg0, String arg1,
					final Bitmap bitmap, BitmapDisplayConfig arg3,
					BitmapLoadFrom arg4) {
				iv_erm.setImageBitmap(bitmap);
				//保存图片按钮监听
				btn_baocun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							FlieUtils.saveFile(bitmap, sp.getString("merName","")+"金手付分享二维码.png","",webViewActivity);
							Toast.makeText(webViewActivity, "图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
						}catch (IOException e) {
							e.printStackTrace();
							System.out.println("保存失败");
							Toast.makeText(webViewActivity, "保存失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			
			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {

			}
		});
		
		if(title.equals("升级代理人")){
			img_fenxiang.setVisibility(View.VISIBLE);
		}else if(title.equals("会员升级")){
			img_fenxiang.setVisibility(View.VISIBLE);
		}
		
		// Re-reads title from the intent, which undoes the "收款" default, so title can be null
		// again from here on.
		Intent intent1 = getIntent();
		title = intent1.getStringExtra("title");
		back = intent1.getStringExtra("back");
	}

	/**
	 * webview 设置cookie
	 * 
	 * @param url
	 */
	private void initCookie(String url) {
		Cookie sessionInfo = null;
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore()
				.getCookies();
		if (!cookies.isEmpty()) {
			int n = cookies.size();
			// The loop walks from last to first and overwrites sessionInfo on each match, so when
			// there are several JSESSIONID cookies the one kept is the earliest in list order. For
			// example, with matches at index 0 and index 2, index 2 is seen first and index 0 is
			// kept.
			for (int i = n; i > 0; i--) {
				Cookie lastCookie = cookies.get(i - 1);
				System.out
						.print(lastCookie.getName() + ":" + lastCookie.getValue());
				if ("JSESSIONID".equals(lastCookie.getName())) {
					sessionInfo = lastCookie;
				}
			}
		}
		// createInstance must come before CookieSyncManager.getInstance() below, which throws if
		// no instance has been created.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();

		if (sessionInfo != null) {
			// Builds "JSESSIONID=<value>; domain=<domain>" and sets it for Constants.server_host
			// rather than for the url argument.
			String cookieString =sessionInfo.getName() + "="
					+ sessionInfo.getValue() + "; domain="
					+ sessionInfo.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);
			CookieSyncManager.getInstance().sync();
		}

	}

	/**
	 * Turns on zoom, built-in zoom controls and JavaScript, then loads the given address.
	 */
	private void loadView(String url) {
		final WebSettings webSettings = webView.getSettings();
		
		// 设置支持缩放 
		webSettings.setSupportZoom(true);
		// 设置内置的缩放控件。 
		webSettings.setBuiltInZoomControls(true);
		// 可支持JavaScript  
		webSettings.setJavaScriptEnabled(true);
		
	    
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		try {
			// Built on every click whatever the view, from merId and loginId read in init.
			String shareUrl = Constants.server_host
					+ Constants.server_createtgqrcode_url + "?agentId="
					+ Constants.server_agent_id + "&merId=" + merId
					+ "&loginId=" + loginId + "&appId=" + Constants.APPID;
			switch (v.getId()) {
			case R.id.web_title_back:
				webViewActivity.finish();
				break;
			case R.id.lay_fx_list:
				startActivity(new Intent(webViewActivity,
						MerListActivity.class));
				break;
			case R.id.btn_share:
				showToast("微信唤醒中...");
				// This local sp shadows the shared-preferences field sp for the rest of this case.
				ShareParams sp = new ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle("金手付分享即赚，实时返佣！信用卡收款，0秒到账，诚邀您下载使用！");
				String text = "来自好友" + merName + "的分享，金手付，点击本链接注册并下载，体验互联网金融全新收款模式！";
				sp.setText(text);
				sp.setUrl(shareUrl);
				sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME); 
				// The outcome comes back through this activity's onComplete, onCancel or onError.
				weixin.setPlatformActionListener(this);         
				weixin.share(sp); 
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// The callbacks post a code to handler instead of toasting directly, so the toast runs on
		// the thread that created handler.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);
	}

	Handler handler = new Handler() {
		// Code 0 means cancel and code 1 means success; any other code, such as the 2 from
		// onError, shows the not-installed message.
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				showToast("取消分享");
			}else if(msg.what == 1){
				showToast("分享成功");
			}else{
				showToast("您的手机未安装微信，请安装……");
			}
		};
	};

	@Override
	protected void onPause() {

		// Every pause reloads the page, for example when MerListActivity or the share flow opens,
		// and with caching off the reload refetches it.
		webView.reload();
		super.onPause();
	}
}
