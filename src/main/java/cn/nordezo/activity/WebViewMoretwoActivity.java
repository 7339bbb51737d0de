/*
 * Shows a web page whose URL and title come from the launching intent, with a share button that
 * captures the page as an image and sends it to WeChat. init reads preferences and extras and
 * loads the URL once, and onCreate copies the JSESSIONID cookie for extSysLogin URLs, sets the SSL
 * client and loads the URL again. A share tap inserts the WebView capture into MediaStore and
 * offers it through an ACTION_SEND chooser limited to the WeChat package. The ShareSDK callbacks
 * and their toast handler follow the same codes as the other web view activity.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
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
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak", "ShowToast" })
public class WebViewMoretwoActivity extends BaseActivity implements
		View.OnClickListener,PlatformActionListener {
	private Button btnBack;
	private ImageView img_fenxiang;
	private WebView webView;
	private TextView webTitle;
	private String title;
	private String url;
	private String transAmt;
	private String back;
	private String merName;
	private String memberName;
	private WebViewMoretwoActivity webViewActivity;
	// Holds the MediaStore entry made on the first share tap; later taps reuse it, so they share
	// the page as it looked at that first tap.
	private Uri imageUri;


	/**
	 * 初始化控件
	 */
	private void init() {
		SharedPreferences sp=this.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merName=sp.getString("merName","");
		// Filled from the "merTypeName" preference key, defaulting to an empty string.
		memberName=sp.getString("merTypeName","");
		btnBack = (Button) findViewById(R.id.web_title_back);
		btnBack.setOnClickListener(this);
		img_fenxiang= (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.web_view);
		// 得到上个activity穿来的url
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		transAmt= intent.getStringExtra("showValue");
		// 设置标题
		if (title == null || "".equals(title)) {
			title = "分享";
		}
		webTitle.setText(title);
		loadView(url);

		Intent intent2 = getIntent();
		// Overwrites the defaulted title with the raw extra, so the back check compares against
		// the caller's value, not the title shown.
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
				// MainAct is opened after finishing unless the "back" extra equals the caller's
				// title.
				if( !back.equals(title)){
					Intent intent = new Intent(this, MainAct.class);
					startActivity(intent);
				}
				break;
			case R.id.img_fenxiang:
			Intent shareIntent = new Intent();
			// Setting the package limits the send to the WeChat app rather than any app that
			// accepts images.
			shareIntent.setPackage("com.tencent.mm");
			shareIntent.setAction(Intent.ACTION_SEND);
			// 设置分享图片
			if(imageUri == null){
				imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
						CommUtil.captureWebView(webView), null,null));	
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);	
			}else{
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);			
			}
			shareIntent.setType("image/*");
			startActivity(Intent.createChooser(shareIntent, "分享到"));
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
	private void share(){
	}
	// Unlike the click handler, this captures and inserts a fresh image on every call instead of
	// reusing imageUri.
	private void share1(){
		// 截取网页图片并通过微信分享
		Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
				CommUtil.captureWebView(webView), null,null));
		Intent shareIntent = new Intent();
		shareIntent.setPackage("com.tencent.mm");
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}
	//分享回调
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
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
	// Code 0 shows the cancel toast and 1 the success toast; any other code, including the error
	// code 2, shows the WeChat-not-installed message.
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0)
			{
				Toast.makeText(webViewActivity, "取消分享", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what==1){
				Toast.makeText(webViewActivity, "分享成功", Toast.LENGTH_SHORT).show();

			}else{
				Toast.makeText(webViewActivity, "您的手机未安装微信，请安装……", Toast.LENGTH_SHORT).show();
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

		webViewActivity=this;
		ShareSDK.initSDK(webViewActivity);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
				// Cancelling means a page with any certificate error does not load.
				handler.cancel();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		// Second load of the URL, now with the cookie and SSL client in place; no WebChromeClient
		// is set, so there is no progress display.
		webView.loadUrl(url);

	}

	private void initCookie(String url) {
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore()
				.getCookies();
		Cookie sessionInfo = null;
		if (!cookies.isEmpty()) {
			// Scans from last to first, so the earliest JSESSIONID in store order ends up in
			// sessionInfo.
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
			String cookieString = sessionInfo.getName() + "="
					+ sessionInfo.getValue() + "; domain="
					+ sessionInfo.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);
			CookieSyncManager.getInstance().sync();
		}

	}
}
