/*
 * Shows a merchant's membership tab in one of two states, chosen by the stored "isSimple" flag.
 * One state is a web view signed in through an external-system login URL; the other is a panel
 * whose button opens an upgrade sheet. Merchant data comes from the "pos" preferences. The
 * JSESSIONID from the shared HttpClient is copied into the WebView cookie store before the page is
 * loaded again. The upgrade sheet either pays a fixed 268.00 fee in WebViewMoreoneActivity or
 * sends an activation code through JiHuoMaTask, and a "000" reply switches the panel to the web
 * view. A background query fetches the promotion code, and an EventBus message "2" reloads the
 * data.
 */
package cn.nordezo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.nordezo.R;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.WebViewMoreoneActivity;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FirstEvent;
import cn.nordezo.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
public class MainT2Fragment extends Fragment implements View.OnClickListener, PlatformActionListener  {
	
	// Request code for a storage permission; no call in this class passes it.
	private final static int	WRITE_EXTERNAL_STORAGE_REQUEST_CODE		= 1;
	
	private View				t2Layout;
	private MainAct				mainActivity;
	private SharedPreferences	sp;
	// android版本号
	private final int sdk = android.os.Build.VERSION.SDK_INT;
	private View			statusBarView;
	
	private LinearLayout ll_quanbu,ll_web;
	private TextView tv_huiyuan,tv_jiaofei,tv_jihuoma,tv_jine,tv_shengji,tv_money;
	private EditText et_jine;
	private Dialog Wxdialog;
	private View view;
	// merId is read again from preferences just before each request, so JiHuoMaTask, which reads
	// this field, sends the current value.
	String merId;
	String loginId;
	
	String memberName;
	String merName;
	String regUrl;
	String merType;
	String appId;
	String chnlId;
	
	// Holds the typed activation code after a click, but InitQueryTgCodeTask.onPostExecute
	// overwrites it with the stored promotion code.
	String tgCodeNo;
	String shareUrl;
	
	String upMoney;
	String updataString;
	
	String isAuthentication;
	private WebView webview;
	private ProgressBar progressBar;
	String isSimple;
	// Set only in simple mode, to the login URL; otherwise it stays null when onCreateView passes
	// it to initCookie and loadView.
	private String url;
	
	

	private CustomDialog dialog;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// t2Layout must be inflated before init() and initview(), because both look up their views
		// through it.
		t2Layout = inflater.inflate(R.layout.main_2_layout, null);
		mainActivity = (MainAct) getActivity();
		//shareSDK 初始化
		ShareSDK.initSDK(mainActivity);
		sp = mainActivity.getSharedPreferences("pos",Context.MODE_PRIVATE);
		
		statusBarView = t2Layout.findViewById(R.id.view);
		
		// android4.4
				if (sdk >= Build.VERSION_CODES.KITKAT) {
					statusBarView.setVisibility(View.VISIBLE);
				}
		
		// init() must come before initview(), which changes the visibility of ll_quanbu, ll_web
		// and webview found here.
		init();
		initview();
		
        // The cookie is copied before loadView loads url again, so that second request carries the
        // session cookie.
        initCookie(url);
        loadView(url);
        //注册eventbus
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		// The fragment is registered here and unregistered in onDestroy(); those two calls must
		// stay paired. A view made again for the same fragment keeps the registration.
		t2Layout.setFocusable(true);
		t2Layout.setFocusableInTouchMode(true);
		t2Layout.requestFocus();	
		return t2Layout;
	}
	
	// Only finds views and attaches this fragment as the click listener; it is run again on each
	// refresh event.
	private void init() {
		
		isAuthentication = this.sp.getString("isAuthentication", "");
		tv_huiyuan = (TextView) t2Layout.findViewById(R.id.yingxuan_zhineng_tv_huiyuan);
		tv_huiyuan.setOnClickListener(this);
		ll_quanbu = (LinearLayout) t2Layout.findViewById(R.id.yingxuan_zhineng_ll_quanbu);
		ll_web = (LinearLayout) t2Layout.findViewById(R.id.yingxuan_zhineng_ll_web);
		webview = (WebView) t2Layout.findViewById(R.id.yingxuan_zhineng_webview);
	}
	
	@SuppressWarnings("deprecation")
	private void initCookie(String url) {
		// Reads the cookie store of the static client that HttpRequest uses, so a JSESSIONID
		// exists only after an earlier request through that client.
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore().getCookies();
		Cookie sessionCookie = null;
		if (!cookies.isEmpty()) {
			// The scan walks from the last cookie to the first and overwrites on each match, so
			// with duplicates the lowest index wins: for [JSESSIONID=a, X, JSESSIONID=b] it keeps
			// a.
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie = cookies.get(i - 1);
				System.out.print(cookie.getName() + ":" + cookie.getValue());
				if ("JSESSIONID".equals(cookie.getName())) {
					sessionCookie = cookie;
				}
			}
		}
		// createInstance must run before CookieSyncManager.getInstance() below, which would
		// otherwise have no instance to return.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();

		if (sessionCookie != null) {
			// Builds "JSESSIONID=<value>; domain=<domain>" for the server host, so the WebView
			// presents the same session as the HTTP client.
			String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; " + "domain="
					+ sessionCookie.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);// cookies是在HttpClient中获得的cookie
			CookieSyncManager.getInstance().sync();
		}
	}
	
	/**
	 * 系统分享
	 */
	private void initShareIntent(String type,String text) {
		
		Intent shareIntent = new Intent();
		
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		//指定由QQ处理
		shareIntent.setPackage("com.tencent.mobileqq");
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		
		startActivity(Intent.createChooser(shareIntent, type));

	}
	
	@Override
	public void onClick(View view) {
		// Any exception in the click handling is caught and dropped, so a failed step ends the
		// click silently.
		try {
			sp.getString("loginId","");
			String appName = getString(R.string.app_name);
			String appContent = "我是"+memberName+merName+",正在使用英选智能管家收款，特推荐您下载体验！";
			switch (view.getId()) {
				//成为会员或激活
			case R.id.yingxuan_zhineng_tv_huiyuan:
				// Each tap builds a new sheet and replaces Wxdialog, so later clicks and the
				// activation task act on the newest sheet.
				this.view = LayoutInflater.from(getActivity()).inflate(R.layout.shengji, null);
				tv_jiaofei = (TextView) this.view.findViewById(R.id.yingxuan_zhineng_tv_jiaofei);
				tv_jihuoma = (TextView) this.view.findViewById(R.id.yingxuan_zhineng_tv_jihuoma);
				tv_jine = (TextView) this.view.findViewById(R.id.yingxuan_zhineng_tv_jine);
				et_jine = (EditText) this.view.findViewById(R.id.yingxuan_zhineng_et_jine);
				tv_shengji = (TextView) this.view.findViewById(R.id.yingxuan_zhineng_tv_shengji);
				tv_money = (TextView) this.view.findViewById(R.id.yingxuan_zhineng_tv_money);
				
				// All six sheet views route back to this same onClick, and the switch below
				// chooses the case by view id.
				tv_jiaofei.setOnClickListener(this);
				tv_jihuoma.setOnClickListener(this);
				tv_jine.setOnClickListener(this);
				et_jine.setOnClickListener(this);
				tv_shengji.setOnClickListener(this);
				tv_money.setOnClickListener(this);
				
				Wxdialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
				Wxdialog.setContentView(this.view);
				Window dialogWindow = Wxdialog.getWindow();
				// With BOTTOM|LEFT gravity, full width and zero offsets, the sheet sits flush
				// along the bottom edge of the screen.
				dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				lp.x = 0;
				lp.y = 0;
				dialogWindow.setAttributes(lp);
				Wxdialog.show();
				break;
				//激活码
			case R.id.yingxuan_zhineng_tv_jihuoma:
				tv_jiaofei.setTextColor(getResources().getColor(R.color.black));
				tv_jihuoma.setTextColor(getResources().getColor(R.color.blue));
				tv_jiaofei.setBackgroundResource(R.drawable.huikuang);
				tv_jihuoma.setBackgroundResource(R.drawable.lankuang);
				
				tv_jine.setText("请输入激活码：");
				tv_money.setVisibility(View.GONE);
				et_jine.setVisibility(View.VISIBLE);
				
				// Replaces the sheet's submit listener, so from here on a submit runs this inner
				// code and no longer reaches the shengji case of the switch.
				tv_shengji.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						merId = sp.getString("merId","");//获取商户号
						tgCodeNo = et_jine.getText().toString();
						// A blank or whitespace-only code shows a toast and keeps the sheet open;
						// otherwise the sheet closes and the code is sent as typed, untrimmed.
						if("".equals(et_jine.getText().toString().trim())){
							Toast.makeText(getActivity(), "请输入激活码", Toast.LENGTH_LONG).show();
							return;
						}
						Wxdialog.dismiss();
						new JiHuoMaTask().execute(tgCodeNo);
						
					}
				});
				break;
				//缴费
			case R.id.yingxuan_zhineng_tv_jiaofei:
				tv_jiaofei.setTextColor(getResources().getColor(R.color.blue));
				tv_jihuoma.setTextColor(getResources().getColor(R.color.black));
				tv_jiaofei.setBackgroundResource(R.drawable.lankuang);
				tv_jihuoma.setBackgroundResource(R.drawable.huikuang);
				
				tv_jine.setText("升级金额：");
				tv_money.setVisibility(View.VISIBLE);
				et_jine.setVisibility(View.GONE);
				
				// The shown amount is a literal; sjtype and sjtype1 put the same 268.00 into the
				// URL.
				tv_money.setText("268.00");
				// The submit now asks how to pay: the positive button pays from balance with
				// gateId "merbal", and the negative one opens the card-payment flow with no gate.
				tv_shengji.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upMoney = "268";
						CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
						builder.setCancelable(true);
						builder.setTitle("缴费");
						builder.setMessage("缴费268元");
						builder.setPositiveButton("余额缴费", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											sjtype(upMoney+".00", updataString, "merbal");
											dialog.dismiss();
										}
									});

						builder.setNegativeButton("刷卡缴费",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								sjtype1(upMoney+".00", updataString, "");
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				break;
				//升级
			case R.id.yingxuan_zhineng_tv_shengji:
				// Reached only while tv_shengji still has this fragment as its listener, that is,
				// before either mode tab was tapped.
				merId = sp.getString("merId","");//获取商户号
				tgCodeNo = et_jine.getText().toString();
				if("".equals(et_jine.getText().toString().trim())){
					Toast.makeText(getActivity(), "请输入激活码", Toast.LENGTH_LONG).show();
					break;
				}
				
				Wxdialog.dismiss();
				new JiHuoMaTask().execute(tgCodeNo);
				break;
			}
		} catch (Exception e) {
		}
	}

	// Opens the SMS composer with no recipient and the body filled in; context must be able to
	// start an activity.
	private void sendSms(Context context, String smsBody) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", smsBody);
		context.startActivity(sendIntent);
	}
	
	
	// Starts the promotion-code query and then reads the merchant fields used by the click
	// handlers and share text.
	private void initview() {
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merId = sp.getString("merId","");//获取商户号
		
		// The task takes merId from params[1]; params[0] is not sent, because the request builds
		// the agent id from the constant itself.
		new InitQueryTgCodeTask().execute(Constants.server_agent_id, merId);
		
		merName = sp.getString("merName","");//商户名称
		loginId = sp.getString("loginId","");//登录ID
		memberName = sp.getString("merTypeName","");//会员等级
		merType = sp.getString("merType", "");//会员等级
		appId = sp.getString("appId", "");
		
		isSimple = this.sp.getString("isSimple", "");
		// Only the exact value "Y" selects the web view; an empty or missing value shows the
		// upgrade panel.
		if("Y".equals(isSimple)){
			ll_quanbu.setVisibility(View.GONE);
			ll_web.setVisibility(View.VISIBLE);
			// Example: merId 123 gives host + login path +
			// "?agentId=<agent>&merId=123&extSysId=0042".
			String loginUrl = Constants.server_host + Constants.server_extSysLogin_url //获取免密登录的url地址
					+ "?agentId=" + Constants.server_agent_id
					+ "&merId=" + merId
					+ "&extSysId=0042";
			webview.loadUrl(loginUrl);
			url = loginUrl;
		}else {
			ll_web.setVisibility(View.GONE);
			ll_quanbu.setVisibility(View.VISIBLE);
		}
	}
	
	// Sets up zoom, JavaScript, DOM storage and no-cache loading, adds the SSL and back-key
	// handlers, and then loads url.
	private void loadView(String url) {
		WebSettings webSettings = this.webview.getSettings();
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setBuiltInZoomControls(true);//显示缩放按钮  
		webSettings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() { //WebChromeClient 帮助 WebView 去处理一些页面控制 网站访问的图标
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//进度开始变化
				super.onProgressChanged(view, newProgress);
			}
			
		});
		//WebViewClient 帮助 WebView 去处理一些页面控制和请求通知
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,  
					SslError error) {  
				// A certificate error cancels the load, so the page does not show when the
				// server's certificate fails validation.
				handler.cancel();  
			}
			
		});
		/**
		 *  在 android 项目中使用 webkit 内核的 webview 加载一个本地保存的网页时，出现乱码的问题，
		 *  例如网页编码
		 */
		webview.getSettings().setDefaultTextEncodingName("gb2312");  
		
		// 开启 DOM storage API 功能  
				webSettings.setDomStorageEnabled(true);  
				//开启 JavaScript 支持  
				webSettings.setJavaScriptEnabled(true);  
				// 设置 Cache 的访问模式：不使用缓存
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
				// 可访问文件  
				webSettings.setAllowFileAccess(true);  
				//启用 application Caches  
				webSettings.setAppCacheEnabled(true);
		webview.loadUrl(url);  
		
		//webview 的屏蔽返回按钮
		webview.setOnKeyListener(new View.OnKeyListener() {  
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is handled, so a single back press moves back one page
				// and is not counted twice.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  
					// 按返回键操作并且能回退网页  
					if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {  
						// 后退  
						webview.goBack();  
						return true;  
					}  
				}  
				// Returning false when there is no history lets the back key reach the activity.
				return false;
			}
		});

	}
	
	@SuppressLint("ShowToast")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_LONG).show();
			} else if(msg.what == 1){
				Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
			}else  {
				Toast.makeText(getActivity(), "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	
	// Fetches the merchant's promotion code, turns it into a short link, and stores the code in
	// preferences.
	class InitQueryTgCodeTask extends AsyncTask<String, Integer, HashMap<String,String>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String,String> doInBackground(String... params) {
			HashMap<String,String> result = new HashMap<String, String>();
			// This task's own code: the tgCodeNo field belongs to the main thread.
			String tgCodeNo;
			try{
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("agentId", Constants.server_agent_id);
				requestParams.put("merId", params[1] );//商户号
				String responseStr = HttpRequest.getResponse(Constants.server_host+ Constants.server_queryTgCode_url, requestParams);//推广码
				Log.i("wang", "推广码" + responseStr);
				// HttpRequest.getResponse returns "999999" on failure; this becomes code 999 with
				// a network-error text.
				if("999999".equals(responseStr)){
					result.put("respCode", "999");
					result.put("respDesc","网络异常");
					return result;
				}
				/*
				 * 解析返回内容并获取返回码及返回描述
				 */
				JSONObject jsonObject = (JSONObject) new JSONTokener(responseStr).nextValue();
				// A missing key makes getString throw; the catch then returns code 998 and no
				// "tgCodeNo", so onPostExecute keeps the stored code.
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				// onPostExecute later sets the tgCodeNo field to the stored value.
				tgCodeNo = jsonObject.getString("tgCodeNo");
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				result.put("tgCodeNo", tgCodeNo);
			}catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc","系统异常");
				return result;
			}
			try{
				//生成推广短链接
				String content = params[1] +tgCodeNo;
				// The short link is built from merId followed by the code; if this step fails, the
				// result still holds "tgCodeNo" but its code becomes 998.
				String shortUrl = HttpRequest.getShortConnection(content);
				result.put("payUrl", shortUrl);
				shareUrl = shortUrl;
			}catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc","系统异常");
				return result;
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String,String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// A toast appears only for "008"; every other code, failures included, finishes
			// without user feedback.
			if ("008".equals(respCode)) {
				Toast.makeText(mainActivity, respDesc, Toast.LENGTH_SHORT).show();
			}
			// mainActivity, not getActivity(): the answer may come after the user has left the tab.
			sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// On any failure the map has no "tgCodeNo", and the code saved earlier is kept.
			if (result.get("tgCodeNo") != null) editor.putString("tgCodeNo", result.get("tgCodeNo"));
			editor.commit();
			chnlId = sp.getString("chnlId", "");
			tgCodeNo = sp.getString("tgCodeNo","");
			loginId = sp.getString("loginId","");
			// regUrl uses the login id as the mobile parameter, and loginId is read again so a
			// change since initview is picked up.
			regUrl = Constants.server_host + Constants.server_doReg_url
					+ "?agentId=" + Constants.server_agent_id
					+ "&mobile=" + loginId
					+ "&appId=" + Constants.APPID;
		}

	}

	
	// Opens the upgrade page in WebViewMoreoneActivity, passing merId, the fixed 268.00 amount,
	// gateId and a fixed remark in the URL.
	private void sjtype(String upMoney1,String updataString,String gateId) {
		String merId = sp.getString("merId","");//获取商户号
		String url = Constants.server_host + Constants.server_doMerUpgrade_url //商户升级接口
					+ "?merId=" + merId
					+ "&transAmt=268.00"
					+ "&gateId="+gateId
					+ "&upgradeRemark=yxzn_kt"
					+ "&appId=" + Constants.APPID;
		Intent intent = new Intent(getActivity(), WebViewMoreoneActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "升级");
		intent.putExtra("showValue", "268.00");
				
		intent.putExtra("back", "back");
		startActivity(intent);
	}
	
	// Same as sjtype, but the URL has no gateId, which leaves the gate choice to the opened page.
	private void sjtype1(String upMoney1,String updataString,String gateId) {
		String merId = sp.getString("merId","");//获取商户号
		String url = Constants.server_host + Constants.server_doMerUpgrade_url //商户升级接口
					+ "?merId=" + merId
					+ "&transAmt=268.00"
					+ "&upgradeRemark=yxzn_kt"
					+ "&appId=" + Constants.APPID;
		Intent intent = new Intent(getActivity(), WebViewMoreoneActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "升级");
		intent.putExtra("showValue", "268.00");
		
		intent.putExtra("back", "back");
		startActivity(intent);
	}

	/**
	 * 激活码
	 */
	
	class JiHuoMaTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected String doInBackground(String... params) {
			try{
				HashMap<String, String> requestParams = new HashMap<String, String>();
				// merId is read from its field when this runs, so it must be set before execute(),
				// as the click handlers do; the code typed is params[0].
				requestParams.put("merId", merId);
				requestParams.put("tgCodeNo", params[0]);
				requestParams.put("appId",Constants.APPID);//应用ID
				String responseStr = HttpRequest.getResponse(Constants.server_host + Constants.server_jihuoma_url,requestParams);//激活码接口
				System.out.println("http:" + responseStr);
				return responseStr;
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The fallback "999999" is read by JSONTokener as a number, so the JSONObject cast in
			// onPostExecute throws, the error is caught, and no toast is shown.
			return "999999";
		}
		
		/*--其中，该方法的参数result代表的是doInBackground(参数类型……)方法的返回值--*/
		@Override
		protected void onPostExecute(String result) {
			Log.i("wang", "返回数据："+result);
			try{
				
				JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
				
				String respCode = jsonObject.getString("respCode");//返回码
				String respDesc = jsonObject.getString("respDesc");//返回中文信息
					// "005" shows two toasts: the fixed wrong-code text and then the server's
					// description.
					if ("005".equals(respCode)) {
						Toast.makeText(mainActivity, "激活码不正确！", Toast.LENGTH_LONG).show();
						ToastUtils.showToast(mainActivity, respDesc);
					} else if("000".equals(respCode)){//使用成功
						Toast.makeText(mainActivity, "激活成功！", Toast.LENGTH_LONG).show();
						// On success the panel state is changed in place; the stored "isSimple"
						// flag is not written, so a later refresh picks the view again from
						// preferences.
						ll_quanbu.setVisibility(View.GONE);
						ll_web.setVisibility(View.VISIBLE);
						String loginUrl = Constants.server_host + Constants.server_extSysLogin_url //获取免密登录的url地址
								+ "?agentId=" + Constants.server_agent_id
								+ "&merId=" + merId
								+ "&extSysId=0042";
						webview.loadUrl(loginUrl);
					} 
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	//************************微信分享*begin********************************
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
	}
	

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}

	//************************微信分享*end********************************	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sheet is dismissed so its window does not outlive the fragment.
		if (Wxdialog != null) {
			Wxdialog.dismiss();
		}
		//取消注册eventbus
		EventBus.getDefault().unregister(this);
	}

		//eventbus实现
		@Subscribe
		public void onEventMainThread(FirstEvent event) {
			// The message is compared with "2" by calling equals on it, so an event whose message
			// is null throws here; any other message is ignored.
			if (event.getMsg().equals("2")) {//刷新页面数据
				init();
				// Runs the full setup again, which restarts the promotion-code query and, in
				// simple mode, loads the login URL again.
				initview();
			}
		}



}
