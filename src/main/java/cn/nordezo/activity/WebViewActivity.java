/*
 * Shows a web page named by the intent extras "url" and "title" in an embedded WebView, under a
 * title bar with a back button and an optional share button. onCreate calls init, which reads the
 * extras, uses "type" to pick the share texts and whether the share button shows, and starts the
 * load through loadView. After that, for URLs containing "extSysLogin", initCookie copies the HTTP
 * client's JSESSIONID into the WebView cookie store. Share clicks either open a bottom dialog with
 * three targets (when "falg" is "xyk") or share straight to WeChat through ShareSDK. The activity
 * is its own PlatformActionListener, and its callbacks post codes 0, 1 and 2 to handler, which
 * shows them as toasts.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint("HandlerLeak")
public class WebViewActivity extends BaseActivity implements OnClickListener,PlatformActionListener{

	private Button btnBack;
	private ImageView img_fenxiang;
	private TextView webTitle;
	private WebView webView;
	private ProgressBar progressBar;
	
	/**
	 * Set to this in onCreate and used as the Context for the share dialog and ShareSDK.
	 */
	private WebViewActivity webViewActivity;
	private String url;
	private String title;
	private String back;
	/**
	 * Read from the "falg" extra; only the value "xyk" sends share clicks to the three-target
	 * dialog instead of a direct WeChat share.
	 */
	private String falg;
	
	/**
	 * Default share text; init replaces both strings only for the types "wx_cx", "wx_bx" and
	 * "wx_sq".
	 */
	private String share_content = "星河助手";
	private String share_title = "星河助手";

	
	/**
	 * Built again on every share click in "xyk" mode; the three dialog rows call dismiss on it, so
	 * they rely on that click having happened first.
	 */
	private Dialog Wxdialog;
	private View weixinxyk_layout;
	private View pyqxyk_layout;
	private View qqxyk_layout;
	
	private View view;
	

	private Uri imageUri;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread whatever thread sends. Codes: 0 from onCancel, 1 from onComplete, any other value
	 * (onError sends 2) shows the message about WeChat not being installed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				showToast( "取消分享");
			}else if(msg.what == 1){
				showToast( "分享成功");
			}else{
				showToast( "您的手机未安装微信，请安装……");
			}
		}
	};
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	/*
	 * 重写方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity in the shared allActivity list kept by BaseActivity.
		allActivity.add(this);
		setContentView(R.layout.activity_web);
		webViewActivity = this;
		// init must run before the check below, because it is init that reads url from the intent;
		// a missing "url" extra makes url.indexOf throw here.
		init();
		
		// 外部系统登录页需要带上会话cookie
		if(url.indexOf("extSysLogin")!= -1){
			initCookie(url);
		}

		// Runs after init, but ShareSDK is only needed once the user taps a share target.
		ShareSDK.initSDK(webViewActivity);


	
	}
	
	/*
	 * 初始化窗体
	 */
	@SuppressLint("JavascriptInterface")
	private void init() {
		btnBack = (Button) findViewById(R.id.web_title_back);
		btnBack.setOnClickListener(this);
		img_fenxiang = (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		String type = intent.getStringExtra("type");
		// Defaulting to "" keeps the equals chain below from throwing; a type not listed leaves
		// the share button as the layout defines it.
		if(type == null) type = "";
		
		falg = intent.getStringExtra("falg");
		// Falls back to a fixed title when the extra is absent or empty, so the title bar is never
		// blank.
		if(title == null || "".equals(title)){
			title = "收款";
		}
		// "wx" shows the share button but keeps the default share title and text.
		if(type.equals("wx")){
			img_fenxiang.setVisibility(View.VISIBLE);
		}else if(type.equals("wx_cx")){
			img_fenxiang.setVisibility(View.VISIBLE);
			this.share_title = "首个“互联网车险”，在线投保只需1分钟！";
			this.share_content = "汇联付联合众安保险推出车险服务；享受平安保险顶级理赔服务，省钱入车险还能返现金活动！";
			
		}else if(type.equals("wx_bx")){
			img_fenxiang.setVisibility(View.VISIBLE);
			this.share_title = "“有温度的保险”总有一款适合您！";
			this.share_content = "汇联付联合众安保险推出综合保险服务；省钱入保险还能返现金活动！";

		}else if(type.equals("wx_sq")){
			img_fenxiang.setVisibility(View.VISIBLE);
			this.share_title = "汇联付信用卡中心；秒批大额信用卡！";
			this.share_content = "大额信用卡申请；多家银行信用卡中心合作。";
			
		}else if(type.equals("关于我们")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("用户协议")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("信用卡还款")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("手机充值")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("理财")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("贷款")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("信用卡办理")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("贷款")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("操作手册")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}
		webTitle.setText(title);
		// Starts loading the page before onCreate has run initCookie.
		loadView(url);
		Intent intent3 = getIntent();
		// Reads the raw extra again, replacing the fallback title set above; the title bar keeps
		// the text already shown.
		title = intent3.getStringExtra("title");
		back = intent3.getStringExtra("back");
	}

	
	/**
	 * Walks the client's cookies from last to first, and each JSESSIONID match replaces the
	 * earlier one, so the one kept is the first in list order. Example: [A, JSESSIONID#1,
	 * JSESSIONID#2] is visited as #2, #1, A, and #1 wins. The url1 parameter is not read.
	 */
	private void initCookie(String url1){
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore().getCookies();
		Cookie cookie = null;
		if (!cookies.isEmpty()) {
			for (int i = cookies.size(); i > 0; i--) {
				Cookie current = cookies.get(i - 1);
				System.out.print(current.getName());
				// 保留找到的JSESSIONID，其它cookie不覆盖它
				if ("JSESSIONID".equals(current.getName())) {
					cookie = current;
				}
			}
		}

		// createInstance has to come before CookieSyncManager.getInstance below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		
		if (cookie != null) {
			// Builds a header such as "JSESSIONID=<value>; domain=<domain>" and stores it for
			// Constants.server_host. sync then flushes it to the WebView store; with no
			// JSESSIONID, nothing is written.
			String value = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
			cookieManager.setCookie(Constants.server_host, value);
			CookieSyncManager.getInstance().sync();
		}
		
	}
	
	/**
	 * Opens the system chooser, headed by title, to send text as plain text.
	 */
	private void initShareIntent(String title,String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, title));

	}

	/*
	 * 加载WebView视图
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadView(String url) {
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		
		
		// Shows the bar with the current percentage while loading and hides it once progress
		// reaches 100.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (progress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// cancel stops the load of any page whose certificate reports an error, so such a
				// page never shows.
				handler.cancel();
			}
		});
		// gb2312 is the charset used for pages that do not declare their own.
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		WebSettings seting = webView.getSettings();
		seting.setDomStorageEnabled(true);// 激活javascript的DOM储存
		seting.setJavaScriptEnabled(true);
		// Each load goes to the network rather than the HTTP cache.
		seting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);// 启用WebView中的文件系统
		/**
		 * 启用WebView的缓存机制。
		 */
		webSettings.setAppCacheEnabled(true);
		// All settings and clients above are in place before this load starts.
		webView.loadUrl(url);
	}
	
	public void onClick(View v) {
		// Any exception in a click path is printed and the click is dropped.
		try {
			// Read on every click, but only the "qqxyk" row uses it, as the chooser title.
			String appName = getString(R.string.app_name);
			switch (v.getId()) {
			case R.id.web_title_back:
				this.finish();
				break;
			case R.id.img_fenxiang:
				if("xyk".equals(falg)){
					view = LayoutInflater.from(webViewActivity).inflate(R.layout.share_xyk_activity,null);
			        weixinxyk_layout= (RelativeLayout)view.findViewById(R.id.weixinxyk_layout);
			        pyqxyk_layout= (RelativeLayout)view.findViewById(R.id.pyqxyk_layout);
			        qqxyk_layout= (RelativeLayout)view.findViewById(R.id.qqxyk_layout);
			        weixinxyk_layout.setOnClickListener(this);
			        pyqxyk_layout.setOnClickListener(this);
			        qqxyk_layout.setOnClickListener(this);
			        
			        // Full-width dialog pinned to the bottom-left corner at offset 0,0, so it
			        // rises as a bottom sheet.
			        Wxdialog = new Dialog(webViewActivity, R.style.ActionSheetDialogStyle);
			        Wxdialog.setContentView(view);
			        Window dialogWindow = Wxdialog.getWindow();
			        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			        lp.x=0;
			        lp.y=0;
			        dialogWindow.setAttributes(lp);
			        Wxdialog.show();
				}else{
					showToast("微信唤醒中...");// 微信分享
					// Shares the page being viewed, with the launcher icon as thumbnail and the
					// texts chosen in init.
					ShareParams sp = new ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE); // 网页选择
					sp.setTitle(share_title);
					sp.setText(share_content);
					sp.setUrl(url);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					sp.setImageData(bitmap);// 分享图片
					
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.setPlatformActionListener(this); // 设置分享事件回调
		            // 执行图文分享
					wechat.share(sp);
				}
				break;
				
			// Reached only from the dialog, so Wxdialog is already set; each row dismisses it
			// before sharing.
			case R.id.weixinxyk_layout:
				Wxdialog.dismiss();
				ShareParams sp = new ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle("全部都是员工内部信用卡办理通道，下卡成功率达70%");
				sp.setText("还申请不到大额信用卡？快来体验内部渠道的信用卡办理的快感");
				sp.setUrl("http://cards.example/incre/pageEntry.do");
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xyk);
				sp.setImageData(bitmap);// 分享图片
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(this); // 设置分享事件回调
	            // 执行图文分享
				wechat.share(sp);
				
				break;
				
			case R.id.pyqxyk_layout:
				Wxdialog.dismiss();
				ShareParams sp1 = new ShareParams();
				sp1.setShareType(Platform.SHARE_WEBPAGE); // 网页选择
				sp1.setTitle("全部都是员工内部信用卡办理通道，下卡成功率达70%");
				// The Moments share sends an empty text and keeps only the title, link and image.
				sp1.setText("");
				sp1.setUrl("http://cards.example/incre/pageEntry.do");
				Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xyk);
				sp1.setImageData(bitmap1);// 分享图片
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
	            // 执行图文分享
				wechatMoments.share(sp1);
				break;
				
			case R.id.qqxyk_layout:
				Wxdialog.dismiss();
				// Text and link are joined with no separator and sent as plain text through the
				// system chooser.
				initShareIntent(appName, "全部都是员工内部信用卡办理通道，下卡成功率达70%"+"http://cards.example/incre/pageEntry.do");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ShareSDK callbacks only post a code; the toast is shown by handler.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);
	}


	
}
