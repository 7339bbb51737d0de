/*
 * Shows a payment web page whose URL, title and amount come from the launching intent, and lets
 * the user share it to WeChat friends or Moments through ShareSDK. init reads the merchant name
 * and type from the "pos" preferences, wires the views and loads the URL once. onCreate then
 * copies the HTTP client's JSESSIONID into the WebView cookie store for extSysLogin URLs, installs
 * the SSL and progress clients and loads the URL again. Share results come back through the
 * PlatformActionListener callbacks, which post a code to the handler that shows the matching
 * toast.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.FlipShareView;
import cn.dialog.ShareItem;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FlieUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak", "ShowToast" })
public class WebViewMoreoneActivity extends BaseActivity implements
		View.OnClickListener,PlatformActionListener {
	private Button btnBack;
	private ImageView img_fenxiang;
	private WebView webView;
	private TextView webTitle;
	private String title;
	private String url;
	// Amount text from the "showValue" extra; it is placed in both share titles as the sum being
	// collected.
	private String transAmt;
	private String back;
	private ProgressBar progressBar;
	private String merName;
	private String merTypeName;
	// Set to this in onCreate and used as the context for the share menu and the toasts, so it is
	// null until onCreate has run.
	private WebViewMoreoneActivity webViewActivity;


	/**
	 * 初始化控件
	 */
	private void init() {
		// Merchant name and type come from the "pos" preferences and default to empty strings, so
		// a missing entry only shortens the share title.
		SharedPreferences sp=this.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merName=sp.getString("merName","");
		merTypeName=sp.getString("merTypeName","");
		btnBack = (Button) findViewById(R.id.web_title_back);
		btnBack.setOnClickListener(this);
		img_fenxiang= (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		// 得到上个activity穿来的url
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		transAmt= intent.getStringExtra("showValue");
		// 设置标题
		if (title == null || "".equals(title)) {
			title = "收款";
		}
		webTitle.setText(title);
		// This first load has zoom and JavaScript enabled but runs before the cookie copy and the
		// clients set in onCreate.
		loadView(url);

		Intent intent2 = getIntent();
		// Re-reads the raw title without the default, so the back-button check compares against
		// the caller's value (possibly null), not the title shown.
		title = intent2.getStringExtra("title");
		// 获取上个页面带过来的title值
		back = intent2.getStringExtra("back");
	}

	@Override
	public void onClick(View view) {
		try{
			switch (view.getId()) {
			case R.id.web_title_back:
				this.finish();
				// Opens MainAct after finishing, unless the caller passed a back extra equal to
				// its title.
				if( !back.equals(title)){
					Intent intent = new Intent(this, MainAct.class);
					startActivity(intent);
				}
				break;
			case R.id.img_fenxiang:
				// The menu is anchored on the share icon and gets two items, WeChat friends then
				// Moments.
				new FlipShareView.Builder(webViewActivity, img_fenxiang)
						.addItem(new ShareItem("微信好友", Color.WHITE, 0xFF43549C,
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_weixin)))
						.addItem(new ShareItem("微信朋友圈", Color.WHITE, 0xFF4999F0,
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_pengyouquan)))
						.setItemDuration(500).setBackgroundColor(0x60000000)
						.setAnimType(2).create()
						.setOnFlipClickListener(new FlipShareView.OnFlipClickListener() {

							@Override
							public void dismiss() {

							}

							@Override
							public void onItemClick(int position) {
								// 0 shares to friends, 1 to Moments and 2 saves a capture of the
								// page.
								switch (position){
									case 0:shareToFriend();break;
									case 1:shareToMoments();break;
									case 2:saveCapture();break;
								}
							}
						});
				break;
			default:
				break;
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 初始化webView控件
	 *
	 * @param url
	 */
	@SuppressWarnings("deprecation")
	private void loadView(String url) {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	private void shareToFriend(){
		showToast("微信唤醒中...");

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// With merName "A" and transAmt "50", the title names merchant A and a payment of 50 yuan;
		// a missing showValue extra shows as "null".
		sp.setTitle("英选智能管家商户"+merName+"向您发起一笔"+transAmt+"元的收款！");
		sp.setText("英选智能管家，方便快捷，资金安全有保障！");
		sp.setUrl(url);
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wx.share(sp);
	}
	private void shareToMoments(){
		showToast("微信唤醒中...");

	Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Unlike shareToFriend(), the Moments title puts the merchant type before the name.
		sp.setTitle("英选智能管家商户"+merTypeName+merName+"向您发起一笔"+transAmt+"元的收款！");
		sp.setText("英选智能管家，方便快捷，资金安全有保障！");
		sp.setUrl(url);
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

		Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
		wx.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wx.share(sp);

	}
	// Writes a capture of the WebView as a PNG named after the merchant; on IOException it only
	// logs, and no toast is shown.
	private void saveCapture(){
		try {
			FlieUtils.saveFile(CommUtil.captureWebView(webView),sp.getString("merName","")+"英选智能管家快捷收款二维码.png",
					"",webViewActivity);
			Toast.makeText(webViewActivity, "图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("保存失败");
		}
	}


	//分享回调
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Codes sent to the handler: 1 for success, 2 for error, 0 for cancel.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(0);
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any code other than 0 or 1, including the error code 2, shows the
			// WeChat-not-installed message.
			if(msg.what==0)
			{
				Toast.makeText(webViewActivity, "取消分享", Toast.LENGTH_LONG).show();
			}
			else if(msg.what==1){
				Toast.makeText(webViewActivity, "分享成功", Toast.LENGTH_LONG).show();

			}else{
				Toast.makeText(webViewActivity, "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_web);

		init();
		// 安装cookie
		if (url.indexOf("extSysLogin") != -1) {
			initCookie(url);
		}

		// Must be set before the handler or the share menu use it as their context.
		webViewActivity=this;
		ShareSDK.initSDK(webViewActivity);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
				// Cancelling means a page with any certificate error does not load at all.
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden; below it the bar is shown and set to the current
				// percentage.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		// Loads the URL a second time, now with the session cookie and the clients above in place.
		webView.loadUrl(url);

	}

	private void initCookie(String url) {
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore()
				.getCookies();
		Cookie sessionInfo = null;
		if (!cookies.isEmpty()) {
			// Walks from the last cookie to the first, so with [JSESSIONID a, X, JSESSIONID b] the
			// final match kept is a, the earliest one in the store.
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie = cookies.get(i - 1);

				System.out.print(cookie.getName());

				if ("JSESSIONID".equals(cookie.getName())) {
					sessionInfo = cookie;
				}
			}
		}

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		if (sessionInfo != null) {
			// Builds a string such as "JSESSIONID=v; domain=d" and stores it under
			// Constants.server_host; with no match nothing is set.
			String cookieString = sessionInfo.getName() + "="
					+ sessionInfo.getValue() + "; domain="
					+ sessionInfo.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);
			CookieSyncManager.getInstance().sync();
		}

	}
}
