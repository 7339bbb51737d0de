/*
 * Shows a web page passed in the launching Intent inside a WebView, with a title bar, a progress
 * bar and back-key history, and can share that page's link to WeChat through ShareSDK. onCreate
 * calls init, which reads the "url" and "title" extras and starts the load. For URLs containing
 * "extSysLogin", the JSESSIONID cookie from the shared HttpRequest client is then copied into the
 * WebView cookie store. A WebViewClient hands "weixin:" links to the system as a view Intent.
 * Share results reach the PlatformActionListener methods, which post a code to the handler field
 * so the toast is shown on the activity's thread.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint("HandlerLeak")
public class WecpbViewActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{

	/**
	 * Address from the "url" extra; it is loaded into the WebView and is also used as both the
	 * text and the link when sharing.
	 */
	private String url;
	private Button btnBack;
	private String title;
	private String back;
	private TextView webTitle;
	private WebView webView;
	private ProgressBar progressBar; //进度条
	/**
	 * Holds the same object as this, assigned in onCreate just before it is passed to
	 * ShareSDK.initSDK.
	 */
	private WecpbViewActivity webViewActivity;
	private ImageView img_fenxiang;
	
	private void init(){
		this.btnBack=(Button) this.findViewById(R.id.web_title_back);
		this.btnBack.setOnClickListener(this);
		
		// The share icon gets a click listener but is set to GONE right after, so the share branch
		// of onClick only runs once the view is visible.
		this.img_fenxiang =(ImageView) this.findViewById(R.id.img_fenxiang);
		this.img_fenxiang.setOnClickListener(this);
		//隐藏
		this.img_fenxiang.setVisibility(View.GONE);
		
		
		this.webTitle=(TextView) this.findViewById(R.id.web_title);
		this.webView=(WebView) this.findViewById(R.id.web_view);
		this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		Intent it=this.getIntent();
		this.url=it.getStringExtra("url");
		this.title= it.getStringExtra("title");
		// A missing or empty "title" extra falls back to the fixed caption 收款 in the title bar.
		if(this.title==null || "".equals(this.title)){
			this.title="收款";
		}
		this.webTitle.setText(this.title);
		// loadView turns on zoom and JavaScript before starting the load.
		this.loadView(url);

		// Reads the "title" extra again, so after init the title field holds the raw extra,
		// possibly null, rather than the fallback shown in the bar.
		Intent it1=this.getIntent();
		this.title= it1.getStringExtra("title");
		this.back=it1.getStringExtra("back");

	}
	
	/**
	 * 设置Cookies使WebView能够使用同一Session ID调用HTTPClient 可调用的接口
	 * 
	 * @param cookieUrl
	 */
	private void initCookie(String cookieUrl) {
		Cookie sessionInfo = null;
		// Takes every cookie held by the shared HttpRequest client's cookie store.
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore().getCookies();
		if (!cookies.isEmpty()) {
			// 从后往前遍历cookie
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie1 = cookies.get(i - 1);
				System.out.print(cookie1.getName() + ":" + cookie1.getValue());
				// Each JSESSIONID match overwrites sessionInfo, so with the backward scan the
				// cookie kept is the match nearest the front of the list.
				if ("JSESSIONID".equals(cookie1.getName())) { // JSESSIONID是jsp服务器那边的key
					sessionInfo = cookie1;
				}
			}
		}

		// createInstance has to run before CookieSyncManager.getInstance() is used for the sync
		// below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// With no JSESSIONID cookie, nothing is written to the WebView cookie store.
		if (sessionInfo != null) {
			// For a cookie with value v and domain d, this builds "JSESSIONID=v; domain=d" and
			// stores it against Constants.server_host, not against cookieUrl.
			String cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue() + "; domain=" + sessionInfo.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);
			CookieSyncManager.getInstance().sync();
		}
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadView(String url){
		WebSettings settings=this.webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		this.webView.loadUrl(url);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		this.setContentView(R.layout.activity_web);
		

		this.init();

		// 登陆信息保存在cookie之中
		if (this.url.indexOf("extSysLogin") != -1) {
			this.initCookie(this.url);
		}
		this.webViewActivity = this;
		ShareSDK.initSDK(webViewActivity);

		this.webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}
		});

		this.webView.setWebChromeClient(new WebChromeClient()

		{
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it at that percentage, so 40
				// shows the bar 40 percent full.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}

			}
		});

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// gb2312 is used only for pages that don't declare their own charset.
		this.webView.getSettings().setDefaultTextEncodingName("gb2312");
		this.webView.getSettings().setSaveFormData(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.loadUrl(url);
		
		
		//增加微信支付的拦截
		webView.setWebViewClient(new WebViewClient(){
			
			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The WebView can't load weixin: links, so they go to whichever app handles that
				// scheme. If none does, the exception is printed, and returning true still keeps
				// the WebView from trying the URL.
				if(url.startsWith("weixin:")){
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}catch(Exception e){
						e.printStackTrace();
					}
					return true;
				}
				// Every other URL gets the default handling, so the WebView loads it itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; the activity's own back handling runs
		// only when there is no page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.web_title_back:
				this.finish();
				break;
			// Builds a webpage share titled with the app name, with the loaded url as both text
			// and link and the launcher icon as image.
			case R.id.img_fenxiang :
				this.showToast("微信唤醒中...");
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型
				sp.setTitle(this.getString(R.string.app_name)  );  //分享标题
				sp.setText(this.url);   //分享文本
				sp.setUrl(this.url);//网友点进链接后，可以看到分享的详情
				sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));//应用图标



				// 设置分享事件回调
				// 执行图文分享
				Platform weixin = ShareSDK.getPlatform( Wechat.NAME);
				// The activity receives onComplete, onCancel or onError, and each of them forwards
				// a code to the handler.
				weixin.setPlatformActionListener(this); //设置分享事件回调
				weixin.share(sp);
				break;	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Turns share-callback codes into toasts: 0 for cancelled, 1 for shared, and any other code,
	 * including the 2 from onError, for the WeChat-not-installed message.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				showToast("取消分享");
			}else if(msg.what==1){
				showToast("分享成功");
			}else{
				showToast("您的手机未安装微信，请安装……");
			}
		}
	};
	@Override
	public void onCancel(Platform arg0, int arg1) {
		this.handler.sendEmptyMessage(0);
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		
		this.handler.sendEmptyMessage(1);
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable throwable) {
		this.handler.sendEmptyMessage(2);
	}
}
