/*
 * Shows a web page from the "url" extra in a WebView and shares that address to a WeChat contact
 * or to Moments, with the merchant name stored under "merName" in the "pos" preferences. onCreate
 * calls init, which reads the views and extras and calls loadView; loadView already calls loadUrl.
 * onCreate then may inject the session cookie, sets the clients, JavaScript and encoding, and
 * calls loadUrl again. The share button opens a FlipShareView menu whose items call shareToFriend
 * or shareToMoments. ShareSDK callbacks come back to this activity and reach the handler as codes
 * 0, 1 and 2, shown as toasts.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.dialog.FlipShareView.OnFlipClickListener;
import cn.dialog.ShareItem;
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

@SuppressLint({"SetJavaScriptEnabled","HandlerLeak","ShowToast"})
public class WebViewMoreActivity extends BaseActivity implements OnClickListener,PlatformActionListener{

	private Button btnBack;
	private ImageView img_fenxiang;
	private TextView webTitle;
	private WebView webView;
	private ProgressBar progressBar;
	
	private WebViewMoreActivity webViewActivity;
	private String url;
	private String merName;
	private String title;
	private String back;

	

	// 0 comes from onCancel, 1 from onComplete, and anything else (onError sends 2) shows the
	// not-installed message; webViewActivity is set by then, since shares start only after
	// onCreate.
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Toast.makeText(webViewActivity, "取消分享", 1000).show();
			}else if(msg.what == 1){
				Toast.makeText(webViewActivity, "分享成功", 1000).show();
			}else{
				Toast.makeText(webViewActivity, "您的手机未安装微信，请安装……", 1000).show();
			}
		}
	};
	
	/*
	 * 重写方法
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_web);
		init();
		// A missing "url" extra makes this throw, because init copies the extra into url without a
		// check.
		if(url.indexOf("extSysLogin")!= -1){
			initCookie(url);
		}
		// Assigned only after init and initCookie, so nothing before this line may use
		// webViewActivity.
		webViewActivity = this;
		ShareSDK.initSDK(webViewActivity);
		 //设置跳转到内部webview而不调用第三方浏览器显示  
		 webView.setWebViewClient(new WebViewClient(){  
		  public  void  onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
		   handler.cancel();  
		  }  
		});  
		 webView.setWebChromeClient(new WebChromeClient(){  
		     public void onProgressChanged(WebView view, int progress) {  
		    	 super.onProgressChanged(view, progress);
		          //更新进度条  
		    	 if (progress >= 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(progress);
					}
		     }  
		});  
		 webView.getSettings().setJavaScriptEnabled(true);
		 webView.getSettings().setDefaultTextEncodingName("gb2312");
		 // Second load of the same URL, this time with the clients, encoding and any cookie set
		 // above.
		 webView.loadUrl(url);
	}
	
	/*
	 * 初始化窗体
	 */
	@SuppressLint("JavascriptInterface")
	private void init() {
		SharedPreferences preferencesCommit = getSharedPreferences("pos", Context.MODE_PRIVATE);
		// Defaults to "", in which case the share text holds no merchant name.
		merName = preferencesCommit.getString("merName", "");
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
		// The fallback applies only to the title bar; init then reads the raw extra into title
		// again.
		if(title == null || "".equals(title)){
			title = "收款";
		}
		webTitle.setText(title);
		loadView(url);
		Intent intent3 = getIntent();
		title = intent3.getStringExtra("title");
		// title and back both hold raw extras, and onClick compares them.
		back = intent3.getStringExtra("back");
	}

	
	// Keeps the first JSESSIONID in list order, since the reverse walk lets each earlier match
	// replace a later one, and writes it for Constants.server_host as "name=value; domain=...".
	// Without one, nothing is written; url1 is not read.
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

		// createInstance has to run before CookieSyncManager.getInstance is called.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		
		if (cookie != null) {
			String value = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
			cookieManager.setCookie(Constants.server_host, value);
			CookieSyncManager.getInstance().sync();
		}
		
	}
	
	
	/*
	 * 加载WebView视图
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadView(String url) {
		// Zoom and JavaScript are set here, before the first loadUrl that init triggers.
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	
	// Sends the current url to a WeChat contact. shareToMoments is identical except that it targets
	// Moments.
	private void shareToFriend(){
		String appName = getString(R.string.app_name1);
		showToast("微信唤醒中...");// 微信分享
		ShareParams sp = new ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(appName);
		// Shares the page URL under the app_name1 title, with a text built from merName and the
		// launcher icon.
		sp.setText("来自"+merName+"的商户收款码（最全的支付方式，尽在星河助手APP！）");
		sp.setUrl(url);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		sp.setImageData(bitmap);// 分享图片
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this); // 设置分享事件回调
		wechat.share(sp);// 执行图文分享
	}
	
	private void shareToMoments(){
		String appName = getString(R.string.app_name1);
		showToast("微信唤醒中...");// 微信朋友圈分享
		ShareParams sp = new ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(appName);
		sp.setText("来自"+merName+"的商户收款码（最全的支付方式，尽在星河助手APP！）");
		sp.setUrl(url);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		sp.setImageData(bitmap);// 分享图片
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
		wechatMoments.share(sp);// 执行图文分享
	}
	
	public void onClick(View v) {
		// Exceptions in either branch are printed and the click is dropped.
		try {
			switch (v.getId()) {
			case R.id.web_title_back:
				this.finish();
				// After finishing, opens MainAct only when the "back" extra differs from the
				// "title" extra; equal values just close this screen.
				if(!back.equals(title)){
					Intent intent2 = new Intent(WebViewMoreActivity.this,MainAct.class);
					startActivity(intent2);
				}
				break;
			case R.id.img_fenxiang:
				// The builder anchors the menu on the share icon; items are numbered in the order
				// added, so 0 is a WeChat contact and 1 is Moments.
				new FlipShareView.Builder(webViewActivity,img_fenxiang)
                .addItem(new ShareItem("微信好友", Color.WHITE, 0xff43549c, BitmapFactory.decodeResource(getResources(), R.drawable.ic_weixin)))  
                .addItem(new ShareItem("微信朋友圈", Color.WHITE, 0xff4999f0, BitmapFactory.decodeResource(getResources(), R.drawable.ic_pengyouquan)))
                .setItemDuration(500)  
                .setBackgroundColor(0x60000000)  
                .setAnimType(2)  
                .create()  
                .setOnFlipClickListener(new OnFlipClickListener() {  
                      
                    @Override  
                    public void onItemClick(int whichOne) {  
                        switch (whichOne) {
                        case 0:
                        	shareToFriend();
                        	break;
                        case 1:
                        	shareToMoments();
                        	break;
                        }
        
                    }  
                      
                    // Closing the menu needs no clean-up here.
                    @Override  
                    public void dismiss() {   
                    }  
                });  

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Each ShareSDK callback only posts its code, leaving the toast to handler.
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
