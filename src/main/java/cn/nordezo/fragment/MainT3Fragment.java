/*
 * Home screen for a logged-in merchant. It inflates main_3_layout, wires its entry views, banner
 * and message marquee, and keeps the "pos" preferences in step with the server. onCreateView calls
 * cache(), which copies stored values into fields and starts InitQueryTgCodeTask and, through
 * initEntries(), ShowMessageTask; it then starts InitTask, which refreshes merchant info, balances
 * and rebate totals into the same preferences. Each task does its HTTP work in doInBackground and
 * hands a string map to onPostExecute, though shareUrl and showMessage are assigned on the
 * background thread. Taps reach onClick, which mostly builds extSysLogin URLs from server
 * constants and merId; a FirstEvent with message "3" reruns cache() and InitTask.
 */
package cn.nordezo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordezo.R;
import cn.nordezo.activity.LoginActivity;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.MyToZhuanZhangActivity;
import cn.nordezo.activity.PayListActivity;
import cn.nordezo.activity.PayQrqActivity;
import cn.nordezo.activity.PushMessageActivity;
import cn.nordezo.activity.RebateOutActivity;
import cn.nordezo.activity.ScoreDetailsAcitivty;
import cn.nordezo.activity.Statistics_Activity;
import cn.nordezo.activity.WebViewActivity;
import cn.nordezo.activity.WebViewMoretwoActivity;
import cn.nordezo.activity.WecpbViewActivity;
import cn.nordezo.eneity.DataEvent;
import cn.nordezo.eneity.ImageList;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.BannerUtil;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FirstEvent;
import cn.nordezo.util.HttpUtils;
import cn.nordezo.util.LocationUtils;
import cn.nordezo.util.ToastUtils;
import cn.nordezo.view.CircularAnimUtil;
import cn.nordezo.view.ImageCycleViews;
import cn.nordezo.view.MarqueeTextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import pos.cn.mylibrary.activity.RecyclerViewExampleActivity;

/**
 * Besides handling clicks, the fragment acts as the page listener that moves the bottom dots and
 * as the XBanner adapter whose loadBanner draws each banner page.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
public class MainT3Fragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, XBanner.XBannerAdapter
{
	private String sessionId;
	private String loginId;
	private String merId;
	// Static, so one options object is shared by every instance: rounded corners of radius 20,
	// memory and disk caching, and banner_default shown both while loading and for an empty URI.
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.banner_default).showImageOnLoading(R.drawable.banner_default)
			.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisk(true).build();
	// Only declared and initialised here; no code shown in this file reads or writes it.
	private List<String> info = new ArrayList<String>();
	/** 圆点 **/
	private LinearLayout ll;
	// One dot per entry of list. The dot at currentIndex is the selected one and is shown by
	// setting it disabled, while all the others stay enabled.
	private ImageView[] dots;
	private int currentIndex;
	// Sent to the message query as strings: pageNum goes through String.valueOf, and pageSize is
	// already a string, so the server receives "1" and "10".
	private int pageNum = 1;
	private String pageSize = "10";
	private String beginDate;
	private String endDate;
	private String showMessage;
	// Set in cache() and again in InitQueryTgCodeTask.onPostExecute to the same "pos" file; the
	// banner click handler reads merId and loginId from it at tap time rather than from the
	// fields.
	private SharedPreferences sp;
	private String highMerMp;
	private String tgCodeNo;
	private String isSimple;
	private String merName;
	private String memberName;
	private Dialog Wxdialog;
	private String appId;
	private String chnlId;
	private String regUrl;
	// Assigned from InitQueryTgCodeTask's background thread to the shortened pay link.
	private String shareUrl;
	private String chnlMp;
	private String isAuthentication;
	// Scratch value: each onClick case that opens a web page overwrites it before putting it into
	// the intent.
	private String url;
	private LinearLayout ll_kuaijie;
	private LinearLayout ll_zhineng;
	private LinearLayout ll_yingxiaoquan;
	private TextView tv_yue;
	private TextView tv_caipiao;
	private TextView tv_xykshenqing;
	private TextView tv_zijijie;
	private TextView tv_kefu;
	private TextView tv_gulijin;
	private TextView tv_yimashoukuan;
	private TextView tv_fenrun;
	private TextView tv_jifen;
	private TextView tv_shanghuruzhu;
	private TextView tv_shoukuanjilu;
	private TextView tv_anquan;
	private TextView tv_shoujichongzhi;
	private RelativeLayout rl_tongzhi;
	private View view;
	private View statusBarView;
	private String merType;
	private MarqueeTextView marqueeView;
	// Image paths from the banner response, in response order; loadBanner indexes it by page
	// position.
	private List<String> bannerNames;
	private XBanner banner;
	// Holds the last parsed banner response; the item click handler looks up actionsPath in it by
	// the same position used for bannerNames.
	private ImageList imageList;

	public static int sWidth;
	public static int sHeight;

	private ImageCycleViews mAdView;

	private ViewPager vp;

	private List<Fragment> list;
	private View t3Layout;
	// Set in onCreateView by casting getActivity(), so the host activity must be a MainAct or the
	// cast throws.
	private MainAct mainActivity;

	// Calls LocationUtils.locate first, then reads LocationUtils.longitude and latitude while
	// building the URL. The query carries agent id, merId from preferences, extSysId "0020", the
	// coordinates, appType, and Build.MANUFACTURER joined directly to Build.MODEL with no
	// separator (maker "Maker" and model "M1" give clientModel=MakerM1), plus an imei value from
	// LocationUtils. The page opens with a white circular reveal that starts from the tapped view.
	private void openLoanPage(String authState, View view){
		LocationUtils.locate(mainActivity);
		Intent webIntent = new Intent(mainActivity, WebViewActivity.class);
		webIntent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
				+  Constants.server_agent_id + "&merId=" + sp.getString("merId", "")+"&extSysId="
				+ "0020"+ "&longitude=" + LocationUtils.longitude
				+ "&latitude=" + LocationUtils.latitude
				+"&appType=android"+"&clientModel="
				+ Build.MANUFACTURER+Build.MODEL+"&imei="+LocationUtils.TelephonyMgr(getActivity()));
		webIntent.putExtra("title", "自己借");
		webIntent.putExtra("type", "贷款");
		CircularAnimUtil.startActivity(mainActivity, webIntent, view, R.color.white);
	}

	// Reads the logged-in merchant's values from the "pos" preferences into fields, then starts
	// the promotion-code query and initEntries(). A missing key reads as "", not null.
	private void cache() {
		// 缓存数据
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		isAuthentication = sp.getString("isAuthentication", "");
		sessionId = sp.getString("sessionId", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		highMerMp = sp.getString("highMerMp", "");
		chnlMp = sp.getString("chnlMp", "");
		endDate = CommUtil.getDate();
		// beginDate is derived from endDate with an offset of 60 * -1 = -60. That window, with
		// endDate, bounds the message query in initEntries().
		beginDate = CommUtil.getNextDate(endDate, (60 * -1));
		isSimple = sp.getString("isSimple", "");
		// Only params[1] (merId) is used by the task. Because it runs asynchronously, the tgCodeNo
		// read a few lines below is the value stored before this query, and the task's
		// onPostExecute replaces it later.
		new InitQueryTgCodeTask().execute(Constants.server_agent_id, merId);
		merName = sp.getString("merName", "");
		memberName = sp.getString("merTypeName", "");
		// If no appId has been stored, Constants.APPID is used, so regUrl in InitQueryTgCodeTask
		// never gets the "" default.
		appId = sp.getString("appId", Constants.APPID);
		tgCodeNo = sp.getString("tgCodeNo", "");
		// initEntries() must come last: it starts ShowMessageTask with sessionId, merId, loginId and the
		// date range set above.
		initEntries();

	}

	// Views are looked up again from t3Layout on every call, so a rerun triggered by FirstEvent
	// rebinds the same views and every listener goes to this fragment's onClick. Without a
	// connection the message query is skipped, a toast is shown and the marquee keeps its current
	// text.
	private void initEntries() {
		marqueeView = (MarqueeTextView) t3Layout.findViewById(R.id.yingxuan_home_marqueeView);
		tv_yue = (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_yue);
		tv_caipiao = (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_caipiao);
		tv_xykshenqing = (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_xykshenqing);
		tv_zijijie = (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_zijijie);
		tv_kefu = (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_kefu);
		tv_gulijin = (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_gulijin);
		tv_yimashoukuan= (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_yimashoukuan);
		tv_fenrun=(TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_fenrun);
		tv_jifen= (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_jifen);
		tv_shanghuruzhu=(TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_shanghu);
		tv_shoukuanjilu= (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_shoukuanjilu);
		tv_anquan= (TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_anquan);
		tv_shoujichongzhi=(TextView) t3Layout.findViewById(R.id.yingxuan_home_tv_shoujichongzhi);
		ll_kuaijie= (LinearLayout) t3Layout.findViewById(R.id.yingxuan_home_ll_kuaijieshoukuan);
		ll_zhineng= (LinearLayout) t3Layout.findViewById(R.id.yingxuan_home_ll_zhinenghuankuan);
		ll_yingxiaoquan= (LinearLayout) t3Layout.findViewById(R.id.yingxuan_home_ll_yingxiaoquan);
		rl_tongzhi = (RelativeLayout) t3Layout.findViewById(R.id.yingxuan_home_rl_tongzhi);

		rl_tongzhi.setOnClickListener(this);
		tv_yue.setOnClickListener(this);
		tv_caipiao.setOnClickListener(this);
		tv_xykshenqing.setOnClickListener(this);
		tv_zijijie.setOnClickListener(this);
		tv_kefu.setOnClickListener(this);
		tv_gulijin.setOnClickListener(this);
		tv_yimashoukuan.setOnClickListener(this);
		tv_fenrun.setOnClickListener(this);
		tv_jifen.setOnClickListener(this);
		tv_shanghuruzhu.setOnClickListener(this);
		tv_shoukuanjilu.setOnClickListener(this);
		tv_anquan.setOnClickListener(this);
		tv_shoujichongzhi.setOnClickListener(this);
		ll_kuaijie.setOnClickListener(this);
		ll_zhineng.setOnClickListener(this);
		ll_yingxiaoquan.setOnClickListener(this);
		// 查询消息
		if (CommUtil.isConnected(mainActivity))
			new ShowMessageTask().execute(sessionId, merId, loginId, beginDate, endDate, String.valueOf(pageNum),
					pageSize);
		else
			ToastUtils.showToast(mainActivity,"您当前手机没有网络" );

	}

// Posts agentId and appId to the client-image endpoint. On respCode "000" it copies each imgPath
// into bannerNames in response order and hands that list to the banner. Any parse error, or a null
// respCode, lands in the catch block and leaves the banner as it was; a network error shows a
// toast.
private void  initBanner(){
	bannerNames = new ArrayList<>();
	banner = (XBanner) t3Layout.findViewById(R.id.yingxuan_home_banner);
	OkHttpUtils.post().url(Constants.server_host + Constants.server_queryClientImg_url)
			.addParams("agentId", Constants.server_agent_id)
			.addParams("appId", Constants.APPID)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					Toast.makeText(mainActivity, "请检查网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					Log.i("MainT3Fragment", "banner:" + response);
					imageList = new ImageList();
					try {
						imageList = JSON.parseObject(response, ImageList.class);
						// bannerNames is filled before setData, so that when loadBanner is called
						// for a position the path for that position is already in the list.
						if (imageList.getRespCode().equals("000")) {
							for (int i = 0; i < imageList.getImageInfo().size(); i++) {
								bannerNames.add(imageList.getImageInfo().get(i).getImgPath());
								Log.i("MainT3Fragment", imageList.getImageInfo().get(i).getImgPath());
							}
							banner.setData(bannerNames, null);
							banner.setPageTransformer(Transformer.Default);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			});

	// With this fragment as adapter, XBanner calls loadBanner for every page it shows.
	banner.setmAdapter(this);

	// The handler does nothing when HttpUtils.isNetWork reports no network. Otherwise it picks the
	// target from the actionsPath at the tapped position; exceptions, including one from an
	// imageList that has not loaded yet, are printed and the tap is ignored.
	banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
		@Override
		public void onItemClick(XBanner banner, final int position) {
			try {
				try {
					if (HttpUtils.isNetWork(InnerAPI.context)) {
						String spMerId = sp.getString("merId", "");
						String spLoginId = sp.getString("loginId", "");
						if (imageList.getImageInfo().get(position).getActionsPath().contains("http")) {
							Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
							intent.putExtra("url", imageList.getImageInfo().get(position).getActionsPath());
							intent.putExtra("type", "示例智能管家");
							intent.putExtra("title", "示例智能管家");
							startActivity(intent);
						} else {
							String urlPath = imageList.getImageInfo().get(position).getActionsPath();
							// Keywords are matched exactly and case-sensitively; an unlisted
							// keyword falls through every branch and nothing opens. Most web
							// branches build the same extSysLogin URL, differing only in extSysId
							// and the title and type extras.
							if (urlPath.equals("balance")) {
								Intent intent = new Intent(InnerAPI.context, Statistics_Activity.class);
								startActivity(intent);
							} else if (urlPath.equals("commission")) {
								Intent intent = new Intent(InnerAPI.context, RebateOutActivity.class);
								startActivity(intent);
							} else if (urlPath.equals("located")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId + "&extSysId=" + "0017");
								intent.putExtra("type", "门店登记");
								intent.putExtra("title", "门店登记");
								startActivity(intent);
							} else if (urlPath.equals("repayment")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId + "&extSysId=" + "0012");
								intent.putExtra("type", "信用卡还款");
								intent.putExtra("title", "信用卡还款");
								startActivity(intent);
							} else if (urlPath.equals("apply")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId + "&extSysId=0035");
								intent.putExtra("title", "信用卡办理");
								intent.putExtra("type", "wx");
								startActivity(intent);
							} else if (urlPath.equals("accumulate")) {
								Intent intent = new Intent(InnerAPI.context, ScoreDetailsAcitivty.class);
								startActivity(intent);
							} else if (urlPath.equals("recharge")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId + "&extSysId=" + "0001");
								intent.putExtra("type", "手机充值");
								intent.putExtra("title", "手机充值");
								startActivity(intent);

							} else if (urlPath.equals("share")) {
								Intent intent = new Intent(InnerAPI.context, WebViewMoretwoActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_createtgqrcode_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId + "&loginId=" + spLoginId + "&appId=" + Constants.APPID);
								intent.putExtra("title", "二维码分享");
								intent.putExtra("type", "二维码分享");
								startActivity(intent);
							} else if (urlPath.equals("instructions")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", "http://203.0.113.1:9999/manual");
								intent.putExtra("type", "操作手册");
								intent.putExtra("title", "操作手册");
								startActivity(intent);
							} else if (urlPath.equals("contact")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", "http://203.0.113.1:9999/about.html");
								intent.putExtra("title", "关于我们");
								intent.putExtra("type", "关于我们");
								startActivity(intent);
							} else if (urlPath.equals("agreement")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", "http://203.0.113.1:9999/xieyi.html");
								intent.putExtra("title", "用户协议");
								intent.putExtra("type", "用户协议");
								startActivity(intent);
							} else if (urlPath.equals("cp")) {
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId +  "&extSysId=" + "0032");
								intent.putExtra("title", "彩票");
								intent.putExtra("type", "彩票");
								startActivity(intent);
							} else if (urlPath.equals("reward")) {
								Intent intent = new Intent(InnerAPI.context, WecpbViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+ Constants.server_agent_id + "&merId=" + spMerId + "&extSysId=" + "0040");
								intent.putExtra("title", "鼓励金");
								intent.putExtra("type", "鼓励金");
								startActivity(intent);
							}else if(urlPath.equals("zjd")){
								Intent intent = new Intent(InnerAPI.context, WebViewActivity.class);
								intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
										+  Constants.server_agent_id + "&merId=" + sp.getString("merId", "")+"&extSysId="
										+ "0020"
										+"&appType=android"+"&clientModel="
										+ Build.MANUFACTURER+Build.MODEL);
								intent.putExtra("type", "自己借");
								intent.putExtra("title", "自己借");
								startActivity(intent);
							}
							else if (urlPath.equals("remittance")){
								Intent intent = new Intent(InnerAPI.context, MyToZhuanZhangActivity.class);
								startActivity(intent);
							}
						}
					} else {
						// No toast is shown here, so a tap made while offline is silently dropped.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

}

	// Casts the view under the banner id to ImageCycleViews, so the layout's view with that id
	// must be of that type. It passes four fixed file names, the preferences and the activity to
	// BannerUtil.loadBanners().
	private void initBanner1() {
		mAdView = (ImageCycleViews) t3Layout.findViewById(R.id.yingxuan_home_banner);
		List<String> urlList = new ArrayList<String>();
		urlList.add("0001.png");
		urlList.add("0002.png");
		urlList.add("0003.png");
		urlList.add("0004.png");
		new BannerUtil(urlList, mAdView, sp,getActivity()).loadBanners();
	}

	/**
	 * 初始化圆点
	 */
	private void initBottomDots() {
		// Takes the first list.size() children of ll as the dots, so ll needs at least that many
		// ImageView children. Each dot gets its index as a tag and this fragment as click
		// listener, and dot 0 starts selected.
		ll = (LinearLayout) t3Layout.findViewById(R.id.ll);
		dots = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中状态
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 当前引导页位置，就是当前小圆点位置
	 */
	private void setCurrentDot(int position) {
		// The guard ignores positions outside 0..list.size()-1 and repeat selection of the current
		// dot. For example, with currentIndex 0 and position 2, dot 2 is disabled (selected), dot
		// 0 is enabled again and currentIndex becomes 2.
		if (position < 0 || position > list.size() - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	// Runs two steps in order, the promotion-code lookup and then link shortening, and stops at
	// the first failure. A response equal to "999999" maps to respCode "999", and any exception in
	// either step maps to "998".
	class InitQueryTgCodeTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String respCode = null;
			String respDesc = null;
			String response = null;
			// This task's own code: the tgCodeNo field belongs to the main thread.
			String tgCodeNo = null;
			// 查询推广码
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("agentId", Constants.server_agent_id);
				paramMap.put("merId", params[1]);
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryTgCode_url, paramMap);
				Log.i("MainT3Fragment","?????"+response);
				// The literal "999999" is treated as the network-failure result of
				// HttpRequest.getResponse, not as JSON, so it is never parsed.
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					// onPostExecute then sets the tgCodeNo field to the value it wrote to
					// preferences.
					tgCodeNo = jsonObject.getString("tgCodeNo");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					map.put("tgCodeNo", tgCodeNo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}
			// 二维码分享,付款地址
			try {
				// The string to shorten is merId followed directly by the code, with no separator.
				// For example, merId "M1" and code "T9" give "M1T9".
				String payUrl = params[1] + tgCodeNo;
				// The shortened link goes both into the result map under "payUrl" and into the
				// shareUrl field.
				payUrl = HttpRequest.getShortConnection(payUrl);
				map.put("payUrl", payUrl);
				shareUrl = payUrl;
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// A "008" code only shows respDesc as a toast; unlike InitTask the method goes on to
			// write preferences.
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			if ("008".equals(respCode)) {
				Toast.makeText(mainActivity, respDesc, Toast.LENGTH_SHORT).show();
			}
			sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// On a failed lookup result has no "tgCodeNo", and the code saved earlier is kept.
			if (result.get("tgCodeNo") != null) editor.putString("tgCodeNo", result.get("tgCodeNo"));
			editor.commit();
			// chnlId is read from preferences, where InitTask stores it, so its value depends on
			// whether InitTask has committed by now.
			chnlId = sp.getString("chnlId", "");
			tgCodeNo = sp.getString("tgCodeNo", "");
			// Built from the loginId and appId fields set in cache(), so it reflects the values
			// loaded when cache() last ran.
			regUrl = Constants.server_host + Constants.server_doReg_url + "?" + "agentId=" + Constants.server_agent_id
					+ "&mobile=" + loginId + "&appId=" + appId;
		}
	}

	// Params are merId, loginId and card type, which is "J" from both callers. Six queries run in
	// order (liquidation card, merchant info, PAY0, RATE and JF00 balances, rebate totals). The
	// first that fails returns the map built so far, so later keys are absent and respCode and
	// respDesc describe the step that stopped it. For example, if the RATE balance query answers
	// "005", the map holds totalNum, the merchant fields and the PAY0 balances, with respCode
	// "005".
	class InitTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String respCode = null;
			String respDesc = null;
			String response = null;
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("merId", params[0]);
				paramMap.put("cardType", params[2]);
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerLiqCard_url,
						paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					// A non-"000" card query stops the task before merchant info, so every
					// merchant and balance key falls back to its stored value in onPostExecute.
					if (!respCode.equals("000")) {
						return map;
					}
					map.put("totalNum", jsonObject.getString("totalNum"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}

			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("merId", params[0]);
				paramMap.put("loginId", params[1]);
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerInfo_url, paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					if (!respCode.equals("000")) {
						return map;
					}
					map.put("merName", jsonObject.getString("merName"));
					map.put("certId", jsonObject.getString("certId"));
					map.put("chnlId", jsonObject.getString("chnlId"));
					map.put("chnlName", jsonObject.getString("chnlName"));
					map.put("highMerId", jsonObject.getString("highMerId"));
					map.put("highMerName", jsonObject.getString("highMerName"));
					map.put("tgSmSum", jsonObject.getString("tgSmSum"));
					map.put("tgBalSum", jsonObject.getString("tgBalSum"));
					map.put("tgRecordSum", jsonObject.getString("tgRecordSum"));
					map.put("faceImgUrl", jsonObject.getString("faceImgUrl"));
					map.put("feeRateLiq1", jsonObject.getString("feeRateLiq1"));
					map.put("feeRateLiq2", jsonObject.getString("feeRateLiq2"));
					map.put("feeRateLiq3", jsonObject.getString("feeRateLiq3"));
					map.put("totAmtT1", jsonObject.getString("totAmtT1"));
					map.put("openDate", jsonObject.getString("openDate"));
					map.put("isAuthentication", jsonObject.getString("isAuthentication"));
					map.put("isFirstTrans", jsonObject.getString("isFirstTrans"));
					map.put("highMerId", jsonObject.getString("highMerId"));
					map.put("liqStat", jsonObject.getString("liqStat"));
					map.put("merType", jsonObject.getString("merType"));
					map.put("merTypeName", jsonObject.getString("merTypeName"));
					map.put("tgRecordSumLev1", jsonObject.getString("tgRecordSumLev1"));
					map.put("tgRecordSumLev2", jsonObject.getString("tgRecordSumLev2"));
					map.put("minLiqAmt", jsonObject.getString("minLiqAmt"));
					map.put("maxLiqAmt", jsonObject.getString("maxLiqAmt"));
					map.put("corpName", jsonObject.getString("corpName"));
					map.put("highMerMp", jsonObject.getString("highMerMp"));
					map.put("chnlMp", jsonObject.getString("chnlMp"));
					map.put("isSimple", jsonObject.getString("isSimple"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("merId", params[0]);
				// The three balance queries differ only in acctType, and each stores acctBal,
				// frzBal and avlBal under that type as a prefix, for example PAY0_avlBal.
				paramMap.put("acctType", "PAY0");
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerBal_url, paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					if (!respCode.equals("000")) {
						return map;
					}
					map.put("PAY0_acctBal", jsonObject.getString("acctBal"));
					map.put("PAY0_frzBal", jsonObject.getString("frzBal"));
					map.put("PAY0_avlBal", jsonObject.getString("avlBal"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("merId", params[0]);
				paramMap.put("acctType", "RATE");
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerBal_url, paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					if (!respCode.equals("000")) {
						return map;
					}
					map.put("RATE_acctBal", jsonObject.getString("acctBal"));
					map.put("RATE_frzBal", jsonObject.getString("frzBal"));
					map.put("RATE_avlBal", jsonObject.getString("avlBal"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}

			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("merId", params[0]);
				paramMap.put("acctType", "JF00");
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerBal_url, paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					if (!respCode.equals("000")) {
						return map;
					}
					map.put("JF00_acctBal", jsonObject.getString("acctBal"));
					map.put("JF00_frzBal", jsonObject.getString("frzBal"));
					map.put("JF00_avlBal", jsonObject.getString("avlBal"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}

			// 查询返利汇总
			try {
				// This request sends an empty parameter map, with no merId.
				HashMap<String, String> paramMap = new HashMap<String, String>();
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerTotRebate_url,
						paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					map.put("respCode", respCode);
					map.put("respDesc", respDesc);
					if (!respCode.equals("000")) {
						return map;
					}
					map.put("totRebateAmt", jsonObject.getString("totRebateAmt"));
					map.put("nowRebateAmt", jsonObject.getString("nowRebateAmt"));
					map.put("yestdayRebateAmt", jsonObject.getString("yestdayRebateAmt"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}

			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// On "008" the method returns before the editor block, so the stored preferences stay
			// as they were. Choosing "重新登录" starts LoginActivity and finishes the host activity.
			// Once the fragment has left its activity no dialog is shown.
			if ("008".equals(respCode)) {
				if (!isAdded()) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						mainActivity.startActivity(intent);
						mainActivity.finish();
					}
				});
				builder.create().show();
				return;
			}
			// A key missing from result (a failed step, one never reached, or one no step answers)
			// takes its stored value, so putString does not get null, which would remove it.
			SharedPreferences pos = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
			for (Map.Entry<String, ?> kept : pos.getAll().entrySet()) {
				if (!result.containsKey(kept.getKey()) && kept.getValue() instanceof String) result.put(kept.getKey(), (String) kept.getValue());
			}
			SharedPreferences.Editor editor = pos.edit();
			editor.putString("merName", result.get("merName"));
			editor.putString("certId", result.get("certId"));
			editor.putString("chnlId", result.get("chnlId"));
			editor.putString("chnlName", result.get("chnlName"));
			editor.putString("totalNum", result.get("totalNum"));
			editor.putString("feeRateT0", result.get("feeRateT0"));
			editor.putString("feeRateT1", result.get("feeRateT1"));
			editor.putString("tgSmSum", result.get("tgSmSum"));
			editor.putString("highMerName", result.get("highMerName"));
			editor.putString("highMerMp", result.get("highMerMp"));
			editor.putString("chnlMp", result.get("chnlMp"));
			editor.putString("tgRecordSum", result.get("tgRecordSum"));
			editor.putString("tgBalSum", result.get("tgBalSum"));
			editor.putString("debitFeeRateT1", result.get("debitFeeRateT1"));
			editor.putString("feeRateLiq1", result.get("feeRateLiq1"));
			editor.putString("feeRateLiq2", result.get("feeRateLiq2"));
			editor.putString("feeRateLiq3", result.get("feeRateLiq3"));
			editor.putString("totAmtT1", result.get("totAmtT1"));
			editor.putString("openDate", result.get("openDate"));
			editor.putString("merType", result.get("merType"));
			editor.putString("merTypeName", result.get("merTypeName"));
			editor.putString("isAuthentication", result.get("isAuthentication"));
			editor.putString("isFirstTrans", result.get("isFirstTrans"));
			editor.putString("t0Stat", result.get("t0Stat"));
			editor.putString("t1Stat", result.get("t1Stat"));
			editor.putString("liqStat", result.get("liqStat"));
			editor.putString("tgRecordSumLev1", result.get("tgRecordSumLev1"));
			editor.putString("tgRecordSumLev2", result.get("tgRecordSumLev2"));
			editor.putString("PAY0_acctBal", result.get("PAY0_acctBal"));
			editor.putString("PAY0_frzBal", result.get("PAY0_frzBal"));
			editor.putString("PAY0_avlBal", result.get("PAY0_avlBal"));
			editor.putString("RATE_acctBal", result.get("RATE_acctBal"));
			editor.putString("RATE_frzBal", result.get("RATE_frzBal"));
			editor.putString("RATE_avlBal", result.get("RATE_avlBal"));
			editor.putString("JF00_acctBal", result.get("JF00_acctBal"));
			editor.putString("JF00_frzBal", result.get("JF00_frzBal"));
			editor.putString("JF00_avlBal", result.get("JF00_avlBal"));
			editor.putString("message", result.get("message"));
			editor.putString("minLiqAmt", result.get("minLiqAmt"));
			editor.putString("maxLiqAmt", result.get("maxLiqAmt"));
			editor.putString("faceImgUrl", result.get("faceImgUrl"));
			editor.putString("totTransAmt", result.get("totTransAmt"));
			editor.putString("corpName", result.get("corpName"));
			editor.putString("totRebateAmt", result.get("totRebateAmt"));
			editor.putString("nowRebateAmt", result.get("nowRebateAmt"));
			editor.putString("yestdayRebateAmt", result.get("yestdayRebateAmt"));
			editor.putString("isSimple", result.get("isSimple"));
			editor.commit();
		}
	}

	// Fetches one page of messages for the date range set in cache() and puts its first message
	// into the marquee.
	class ShowMessageTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String respCode = null;
			String respDesc = null;
			String response = null;
			int recordSum = 0;
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				// Positions are sessionId, merId, loginId, beginDate, endDate, pageNum, pageSize.
				// params[2] (loginId) is not sent.
				paramMap.put("sessionId", params[0]);
				paramMap.put("merId", params[1]);
				paramMap.put("beginDate", params[3]);
				paramMap.put("endDate", params[4]);
				paramMap.put("pageNum", params[5]);
				paramMap.put("pageSize", params[6]);
				paramMap.put("clientModel", Build.MODEL);
				map.put("pageNum", params[5]);
				response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMsgList_url, paramMap);
				if ("999999".equals(response)) {
					map.put("respCode", "999");
					// Here respDesc is the raw "999999" string, so that string is what
					// onPostExecute's toast shows.
					map.put("respDesc", response);
					return map;
				} else {
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					if (respCode.equals("000")) {
						// A non-numeric totalNum throws NumberFormatException, which the catch
						// turns into respCode "999" with an empty respDesc.
						int totalNum = Integer.parseInt(jsonObject.getString("totalNum"));
						if (totalNum > 0) {
							JSONArray array = jsonObject.getJSONArray("ordersInfo");
							// recordSum is overwritten with the array length on each pass and
							// showMessage is taken only from index 0. For example, three orders
							// give recordSum 3 and the first order's msgCon. With totalNum 0,
							// showMessage keeps whatever it held before.
							for (int i = 0; i < array.length(); i++) {
								JSONObject order = array.getJSONObject(i);
								recordSum = array.length();
								if (i == 0) {
									showMessage = order.getString("msgCon");
								}
							}
						}
					}
				}
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				map.put("recordSum", String.valueOf(recordSum));
				return map;
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "999");
				map.put("respDesc", "");
				return map;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// On "008" LoginActivity is started without finishing the host activity, unlike
			// InitTask's dialog. Nothing is started once the fragment has left its activity.
			if ("008".equals(respCode)) {
				if (isAdded()) {
					Intent intent = new Intent(mainActivity, LoginActivity.class);
					startActivity(intent);
				}
				return;
			}
			if (!"000".equals(respCode)) {
				ToastUtils.showToast(mainActivity,respDesc);
				return;
			}
			// Both null and "" fall back to the fixed reminder text.
			if (showMessage == null || showMessage.equals("")) {
				marqueeView.setText("消息提醒~");
			} else {
				marqueeView.setText(showMessage);
			}
		}
	}

	

	@Override
	public void loadBanner(XBanner banner, Object model, View view, int position) {
		// The model argument is not used; the image comes from bannerNames at the same position,
		// with fx_banner while loading and fx_banner1 on error.
		Glide.with(this).load(bannerNames.get(position)).placeholder(R.drawable.fx_banner).error(R.drawable.fx_banner1).into((ImageView) view);


	}

	

	@Override
	public void onClick(View v) {
		getFragmentManager().beginTransaction();
		try {
			switch (v.getId()) {

				case R.id.yingxuan_home_rl_tongzhi:{
					Intent intent = new Intent(mainActivity, PushMessageActivity.class);
					CircularAnimUtil.startActivity(mainActivity, intent, rl_tongzhi, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_yue:{
					Intent intent = new Intent(mainActivity, Statistics_Activity.class);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_yue, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_caipiao:{
					Intent intent = new Intent(mainActivity, WecpbViewActivity.class);
					url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
							+ Constants.server_agent_id + "&merId=" + merId
							+"&extSysId=" + "0032"+"&appType="+Constants.APPTYPE;
					intent.putExtra("title", "彩票");
					intent.putExtra("url", url);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_caipiao, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_fenrun:{
					Intent intent = new Intent(mainActivity, RebateOutActivity.class);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_fenrun, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_shoukuanjilu:{
					Intent intent = new Intent(mainActivity, PayListActivity.class);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_shoukuanjilu, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_kefu:{//			联系客服
					// chnlMp is read with a "" default in cache(), so a missing key also takes the
					// toast branch.
					if ("".equals(chnlMp)) {
						Toast.makeText(mainActivity, "您没有上级代理商", Toast.LENGTH_LONG).show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
						builder.setTitle("提示");
						builder.setMessage(chnlMp);
						// The negative button dials: ACTION_DIAL opens the dialer with the number
						// filled in and does not place the call. The positive button only
						// dismisses.
						builder.setNegativeButton("拨号", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:" + chnlMp));
								mainActivity.startActivity(intent);
							}
						});

						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
					break;
				}
				case R.id.yingxuan_home_tv_zijijie:
					openLoanPage(isAuthentication,tv_zijijie);
					break;
				case R.id.yingxuan_home_tv_gulijin:{
					Intent intent = new Intent(mainActivity, WecpbViewActivity.class);
					url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
							+ Constants.server_agent_id + "&merId=" + merId +"&extSysId=" + "0040";
					intent.putExtra("url", url);
					intent.putExtra("title", "鼓励金");
					CircularAnimUtil.startActivity(mainActivity, intent, tv_gulijin, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_shoujichongzhi:{
					Intent intent = new Intent(mainActivity, WebViewActivity.class);
					url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
							+ Constants.server_agent_id + "&merId=" + merId +"&extSysId=" + "0001";
					intent.putExtra("url", url);
					intent.putExtra("title", "手机充值");
					intent.putExtra("type", "手机充值");
					CircularAnimUtil.startActivity(mainActivity, intent, tv_shoujichongzhi, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_yimashoukuan:{
					Intent intent = new Intent(mainActivity, PayQrqActivity.class);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_yimashoukuan, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_xykshenqing:{
					url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
							+ Constants.server_agent_id + "&merId=" + merId +"&extSysId=" + "0035";
					Intent intent = new Intent(mainActivity, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "信用卡办理");
					intent.putExtra("type", "wx");
					// The extra key is "falg" as written; a receiver must read that exact key.
					intent.putExtra("falg", "xyk");
					CircularAnimUtil.startActivity(mainActivity, intent, tv_xykshenqing, R.color.white);
				break;
				}
				case R.id.yingxuan_home_tv_anquan:{
					Intent intent = new Intent(mainActivity, WecpbViewActivity.class);
					url = "http://www.epicc.com.cn/wap/views/proposal/J/JBD_B/JBD_BIndex.jsp";
					intent.putExtra("title", "安全保障");
					intent.putExtra("url", url);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_anquan, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_jifen:{
					Intent intent = new Intent(mainActivity, ScoreDetailsAcitivty.class);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_jifen, R.color.white);
					break;
				}
				case R.id.yingxuan_home_tv_shanghu:{
					Intent intent = new Intent(mainActivity, WebViewActivity.class);
					url = Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
							+ Constants.server_agent_id + "&merId=" + merId +"&extSysId=" + "0017"+"&appType="+Constants.APPTYPE;
					intent.putExtra("title", "商户入驻");
					intent.putExtra("url", url);
					CircularAnimUtil.startActivity(mainActivity, intent, tv_shanghuruzhu, R.color.white);
					break;
				}
				// These two entries open nothing here; they post a DataEvent carrying "zhineng" or
				// "shoukuan" to the default EventBus for whatever subscriber handles it.
				case R.id.yingxuan_home_ll_zhinenghuankuan:
					EventBus.getDefault().post(new DataEvent("zhineng"));
					break;
				case R.id.yingxuan_home_ll_kuaijieshoukuan:
					EventBus.getDefault().post(new DataEvent("shoukuan"));
					break;
				case R.id.yingxuan_home_ll_yingxiaoquan:{
					// Started with the fragment's own startActivity, without the circular reveal.
					// The extras give the article endpoint, the agent id, a cache folder name and
					// a colour constant.
					Intent intent = new Intent(mainActivity, RecyclerViewExampleActivity.class);
					intent.putExtra("url", Constants.server_host + Constants.server_queryFriendArticle_url);
					intent.putExtra("agentId",Constants.server_agent_id);
					intent.putExtra("file_path", "yingxuan_cache");
					intent.putExtra("ALLCOlOR", Constants.ALLCOlOR);
					intent.putExtra("title", "营销圈");
					startActivity(intent);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so layout parameters of the top view are not resolved against
		// the container.
		t3Layout = inflater.inflate(R.layout.main_3_layout, null);
		mainActivity = (MainAct) getActivity();
		// cache() must run after t3Layout is inflated and mainActivity is set, because initEntries()
		// looks up views in t3Layout and the tasks use mainActivity. It must also run before
		// InitTask and initBanner1, which need merId, loginId and sp loaded from preferences.
		cache();
		// Started after cache(), so its merId and loginId are the stored values and not ""
		// placeholders from an earlier state.
		new InitTask().execute(merId,loginId,"J");
		// Registration here is paired with the unregister in onDestroy; a view made again for the
		// same fragment keeps the registration it has.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		initBanner1();
		statusBarView = t3Layout.findViewById(R.id.view);
		// KITKAT is API 19; below it the status bar placeholder keeps the visibility set in the
		// layout.
		if (sdk >= Build.VERSION_CODES.KITKAT) {
			statusBarView.setVisibility(View.VISIBLE);
		}
		return t3Layout;
	}

	// An instance field with an initializer, so it is set when the fragment is constructed and is
	// ready before onCreateView reads it.
	private final int sdk=android.os.Build.VERSION.SDK_INT;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters in onDestroy, not in onDestroyView, so a fragment whose view is rebuilt
		// keeps receiving FirstEvent between view creations.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(FirstEvent event) {
		// Only the message "3" triggers the refresh. cache() reruns both of its tasks and the
		// message query, and InitTask runs again. Any other message is ignored, and a null message
		// would throw here.
		if(event.getMsg().equals("3")){
			cache();
			new InitTask().execute(merId,loginId,"J");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// Keeps the bottom dots in step with the selected page.
	@Override
	public void onPageSelected(int position) {
		// 设置底部小圆点选中状态
		setCurrentDot(position);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

}
