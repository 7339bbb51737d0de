/*
 * Shows a receiving QR code image for the stored merchant. Tabs switch between the D+0 code
 * (liqType T0) and the T+1 code (liqType T1); one button saves the current image and another
 * shares a rendering of the view through an ACTION_SEND chooser. onCreate clears the bitmap caches
 * and runs init, optionally copies the session cookie, then configures the WebView and loads the
 * intent's url. init builds the tabs, reads "url" and "type" from the intent and fetches the first
 * code with getCode. Later tab switches rebuild url and type and call getCode again, so the shared
 * fields hold the last requested code.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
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
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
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
 * GdWebViewActivity 用于展示收款二维码
 */
@SuppressLint("HandlerLeak")
public class GdWebViewActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	private WebView webView;
	private String url;
	/**
	 * corpName is shown in tv_name, and merId goes into every code address the tabs build.
	 */
	private String title,merId,merName,loginId,corpName;
	private TextView webTitle,tv_name;
	private Button btnBack,btn_share, btn_baocun;
	private ImageView img_fenxiang,iv_erm;
	private TabLayout tab;
	/**
	 * 推广合伙人数
	 */
	private String tgRecordSumLev1;
	private String tgRecordSumLev2;

	private String back;
	private GdWebViewActivity webViewActivity;
	private BitmapUtils bitmapUtils;
	//类型 1-t0, 2-t1
	private int type=1;
	/**
	 * Holds the MediaStore entry created by the most recent share click.
	 */
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.allActivity.add(this);
		setContentView(R.layout.activity_web3);
		// 初始化图片控件
		bitmapUtils = new BitmapUtils(this);
		// Both caches are cleared so each code image is downloaded again rather than reused.
		bitmapUtils.clearDiskCache();
		bitmapUtils.clearCache();
		init();
		// url is set from the intent inside init(); a missing "url" extra makes this throw
		// NullPointerException.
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

				// Any certificate error cancels the load, so that page stays blank.
				handler.cancel();
			}
		});
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		WebSettings set = webView.getSettings();
		set.setDomStorageEnabled(true);
		set.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE the reload in onPause refetches from the network.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setAllowFileAccess(true);
		set.setAppCacheEnabled(true);
		webView.loadUrl(url);
		
	}

	private void init() {
		tgRecordSumLev1 = sp.getString("tgRecordSumLev1", "");
		tgRecordSumLev2 = sp.getString("tgRecordSumLev2", "");
		merName = sp.getString("merName", "");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		corpName=sp.getString("corpName", "");
		btnBack = (Button) findViewById(R.id.web_title_back);
		btnBack.setOnClickListener(this);
		img_fenxiang = (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		img_fenxiang.setVisibility(View.GONE);
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.web_view);
		iv_erm = (ImageView) findViewById(R.id.iv_erm);
		btn_share=(Button) findViewById(R.id.btn_share);
		btn_baocun=(Button) findViewById(R.id.btn_baocun);
		btn_share.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_name.setText(corpName);
		tab=(TabLayout) findViewById(R.id.tab);
		tab.setTabMode(TabLayout.MODE_FIXED);
		tab.addTab(tab.newTab().setText("D+0收款"));
		tab.addTab(tab.newTab().setText("T+1收款"), "2".equals(getIntent().getStringExtra("type")));
		// The first addTab already selected position 0 (the second one selects position 1 for type
		// "2") before this listener existed, so no request fires from it. Tapping that tab again
		// calls onTabReselected, which does nothing. Only switching tabs reloads.
		tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab1) {
				switch (tab1.getPosition()){
					case 0:
						// type is set before getCode because getCode copies it at call time to
						// label the bitmap it requests.
						type=1;
						// Produces host + path +
						// "?agentId=…&merId=…&liqType=T0&model=images&appId=…" and stores it in
						// the shared url field.
						url = Constants.server_host
								+ Constants.server_doRecvQrCode_url
								+ "?agentId=" + Constants.server_agent_id
								+ "&merId=" + merId
								+ "&liqType=T0&model=images&appId=" + Constants.APPID;
						getCode(url);
						break;
					case 1:
						// The T1 branch mirrors the T0 one: type 2 is set first, then the address
						// with liqType=T1 is built and fetched.
						type=2;
						url = Constants.server_host
								+ Constants.server_doRecvQrCode_url
								+ "?agentId=" + Constants.server_agent_id
								+ "&merId=" + merId
								+ "&liqType=T1&model=images&appId=" + Constants.APPID;
						getCode(url);
						break;
					default:
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// The caller must pass "type" as a decimal string. A missing or non-numeric extra throws
		// NumberFormatException here.
		type=Integer.parseInt(intent.getStringExtra("type"));
		// The header text is fixed here; no title extra is read.
		webTitle.setText("扫码收款");
		// The first image comes from the caller's url, not from an address the tabs build; type
		// only decides how that image is named when saved.
		getCode(url);
	}
	/**
	 * Every successful load rebinds btn_baocun, so saving always writes the last bitmap that
	 * loaded, under the type it was requested for. Until the first load, a save click reaches
	 * onClick and matches no case.
	 */
	private void getCode(String url){
		// For example, an intent type of "2" gives codeType 2, so a save writes merName +
		// "金手付T1收款二维码.png".
		final int codeType = type;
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
							// Tabs only set 1 or 2, but the intent may supply any integer; with
							// any other value a click saves nothing and shows no toast.
							if(codeType==1) {
								FlieUtils.saveFile(bitmap, sp.getString("merName", "") + "金手付D0收款二维码.png", "", webViewActivity);
								Toast.makeText(webViewActivity, "D0收款二维码图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
							}else if(codeType==2){
								FlieUtils.saveFile(bitmap, sp.getString("merName", "") + "金手付T1收款二维码.png", "", webViewActivity);
								Toast.makeText(webViewActivity, "T1收款二维码图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
							}
						}
						catch (IOException e) {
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
			// As in the other web activity, walking backwards and overwriting leaves the earliest
			// JSESSIONID in list order.
			for (int i = n; i > 0; i--) {
				Cookie lastCookie = cookies.get(i - 1);
				System.out
						.print(lastCookie.getName() + ":" + lastCookie.getValue());
				if ("JSESSIONID".equals(lastCookie.getName())) {
					sessionInfo = lastCookie;
				}
			}
		}
		// createInstance must come before getInstance().sync() below, which throws without it.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();

		if (sessionInfo != null) {
			String cookieString =sessionInfo.getName() + "="
					+ sessionInfo.getValue() + "; domain="
					+ sessionInfo.getDomain();
			// The cookie is set for Constants.server_host, not for the url argument.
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
			String shareUrl = Constants.server_host
					+ Constants.server_doRecvQrCode_url + "?agentId="
					+ Constants.server_agent_id + "&merId=" + merId
					+ "&liqType=T0&appId=" + Constants.APPID;
			switch (v.getId()) {
			case R.id.web_title_back:
				webViewActivity.finish();
				break;
			case R.id.btn_share:
					// This shares a rendering of the activity view, not the loaded bitmap. Each
					// click inserts a new image into MediaStore. If insertImage fails, the
					// resulting exception is caught below, nothing is sent and the user is told.
					Intent shareIntent = new Intent();
					// Limits the intent to activities in this one package, so the chooser can
					// offer only that app.
					shareIntent.setPackage("com.tencent.mm");
					shareIntent.setAction(Intent.ACTION_SEND);
					imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), CommUtil.convertViewToBitmap(this,this), null, null));
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setType("image/*");
					startActivity(Intent.createChooser(shareIntent, "分享到"));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions from any branch are printed and told to the user, so a failed share does
			// not close the activity.
			e.printStackTrace();
			showToast("分享失败");
		}
	}

	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Each callback posts a code to handler, which shows the matching toast on the thread that
		// created it.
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
		// Code 0 means cancel and code 1 means success; any other code shows the not-installed
		// message.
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

		// Each pause, including one caused by opening the share chooser, refetches the WebView
		// page; iv_erm is not reloaded.
		webView.reload();
		super.onPause();
	}
}
