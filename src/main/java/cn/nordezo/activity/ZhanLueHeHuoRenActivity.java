/*
 * Upgrades a merchant's tier and shares a registration link. init reads merchant data from the
 * "pos" SharedPreferences, builds regUrl from the saved tgCodeNo and starts InitQueryTgCodeTask;
 * that task fetches a fresh tgCodeNo from the server, and its onPostExecute saves the code and
 * rebuilds regUrl. onClick handles the title buttons, opens a bottom share dialog whose four rows
 * route back to onClick, and starts an upgrade payment page chosen by merType. The results of a
 * WeChat Moments share arrive through the PlatformActionListener callbacks, which post codes 0, 1
 * or 2 to handler to show a toast.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.ProgressDialogUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ZhanLueHeHuoRenActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
	
	private Button back;
	private TextView tv_title_name;
	private TextView tv_right;
	private TextView tv_fenxiang;
	private TextView tv_daotu;
	private TextView tv_shengji;
	private SharedPreferences sp;
	private String appId;
	private String merId;
	private String merType;
	private String merName;
	private String memberName;
	/**
	 * This self-reference serves as the Context inside handler and the inner task, where a bare
	 * this would refer to those objects.
	 */
	private ZhanLueHeHuoRenActivity zhanLueHeHuoRenActivity;
	/**
	 * These row views are re-inflated each time the share dialog opens, and their clicks are
	 * routed back to onClick.
	 */
	private View share_wechat_layout;
	private View share_erweima_layout;
	private View share_duanxin_layout;
	private View share_qq_layout;
	/**分享的dialog */
	private Dialog Wxdialog;
	private View view;
	/**
	 * regUrl is built first in init and then replaced in onPostExecute. Whichever value is current
	 * at click time is the one that gets shared.
	 */
	private String regUrl;
	private String chnlId;
	private String tgCodeNo;
	private String loginId;
	
	private String shareUrl;
	private String zhufuUrl;
	private ProgressDialogUtil dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanlue_hehuoren);
		zhanLueHeHuoRenActivity=this;
		// Adds this instance to the allActivity collection inherited from BaseActivity.
		allActivity.add(zhanLueHeHuoRenActivity);
		
		init();
		
	}
	private void init() {
		
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("升级战略合伙人");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("分享记录");
		tv_right.setOnClickListener(this);
		tv_fenxiang = (TextView) findViewById(R.id.kbb_hehuoren_tv_fenxiang);
		tv_daotu = (TextView) findViewById(R.id.kbb_hehuoren_tv_daotu);
		tv_shengji = (TextView) findViewById(R.id.kbb_hehuoren_tv_shengji);
		
		tv_fenxiang.setOnClickListener(this);
		tv_daotu.setOnClickListener(this);
		tv_shengji.setOnClickListener(this);
		
		// merId and merType must be read before the task starts, because merId is passed to it and
		// merType drives the upgrade branch.
		sp = zhanLueHeHuoRenActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merId = sp.getString("merId", "");
		merType = sp.getString("merType", "");
		// Only params[1] (merId) is read by the task; agentId comes from Constants. Until the task
		// finishes, regUrl is built from the saved tgCodeNo below.
		new InitQueryTgCodeTask().execute(new String[]{Constants.server_agent_id,merId});
		merName = sp.getString("merName", "");
		loginId= sp.getString("loginId", "");
		memberName = sp.getString("merTypeName", "");
		// appId is read after the task starts, but onPostExecute runs on the main thread only
		// after init returns, so the rebuilt regUrl sees this value.
		appId = sp.getString("appId", Constants.APPID);
		tgCodeNo=sp.getString("tgCodeNo", "");
		// With no saved code, tgCodeNo is "" and the URL ends in "&mobile=&appId=…".
		regUrl = Constants.server_host
				+ Constants.server_doReg_url
				+ "?agentId="+Constants.server_agent_id
				+ "&mobile="+tgCodeNo
				+"&appId="+appId;
	}

	/**
	 * 分享
	 * @param activityTitle
	 * @param msgTitle
	 */
	private void initShareIntent(String activityTitle,String msgTitle) {
		// setPackage limits the send to the com.tencent.mobileqq app, and createChooser wraps the
		// intent with activityTitle as the chooser title.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setPackage("com.tencent.mobileqq");
		//添加分享内容标题    
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		//添加分享内容
		shareIntent.putExtra(Intent.EXTRA_TEXT, msgTitle);
		shareIntent = Intent.createChooser(shareIntent, activityTitle);
		startActivity(shareIntent);
	}
	/**
	 * 发送短信
	 * @param mContext
	 * @param content
	 */
	private void sendSms(Context mContext,String content) {
		// The smsto URI has no number, so the messaging app opens with the body filled in and the
		// user picks the recipient.
		Intent sendIntent = new Intent(
				Intent.ACTION_SENDTO, 
				Uri.parse("smsto:")
				);
		sendIntent.putExtra("sms_body", content);
		mContext.startActivity(sendIntent);		
	}
	
	@SuppressLint("ShowToast")
	Handler handler = new Handler(){  
        @Override
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case 0:
				Toast.makeText(zhanLueHeHuoRenActivity, "取消分享", Toast.LENGTH_LONG).show();
				break;
            case 1:
            	Toast.makeText(zhanLueHeHuoRenActivity, "分享成功", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(zhanLueHeHuoRenActivity, "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show();
				break;
			}
        }  
    };    
	@Override
	public void onClick(View v) {
		// Any exception in the cases below, such as a failed startActivity, is caught once and
		// shown as a share-failure toast.
		try {
		String title = getString(R.string.app_name);//分享的标题
		// msgTitle is built on every click but only the SMS and QQ cases use it, followed directly
		// by regUrl.
		String msgTitle = "我是"+memberName+merName+",正在使用英选智能管家收款，特推荐您下载体验！";
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.tv_right:
			startActivity(new Intent(this,MerListActivity.class));
			break;
		case R.id.kbb_hehuoren_tv_fenxiang:
			
			// Each tap inflates a new share1 view and creates a new Dialog, so no dialog state
			// carries over between openings.
			view = LayoutInflater.from(this).inflate(R.layout.share1, null);// 得到加载view
			share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout);
			share_erweima_layout = (RelativeLayout) view.findViewById(R.id.share_erweima_layout);
			share_duanxin_layout = (RelativeLayout) view.findViewById(R.id.share_duanxin_layout);
			share_qq_layout = (RelativeLayout) view.findViewById(R.id.share_qq_layout);
			
			share_wechat_layout.setOnClickListener(this);
			share_erweima_layout.setOnClickListener(this);
			share_duanxin_layout.setOnClickListener(this);
			share_qq_layout.setOnClickListener(this);
			
			Wxdialog = new Dialog(this, R.style.ActionSheetDialogStyle);
			Wxdialog.setContentView(view);// 将布局设置给Dialog
			Window dialogWindow = Wxdialog.getWindow();// 获得dialog的window窗口
			// The dialog is anchored at the bottom edge with zero offsets and given full width, so
			// it acts as an action sheet.
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);// 设置窗口在左下角
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获得窗口属性
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置窗口宽度为充满全屏
			lp.x = 0;// 设置窗口坐标
			lp.y = 0;
			dialogWindow.setAttributes(lp);// 将属性设置给窗口
			Wxdialog.show();// 显示dialog
			break;
		case R.id.kbb_hehuoren_tv_daotu:
			startActivity(new Intent(this, DaoTu3Activity.class));
			break;
		case R.id.kbb_hehuoren_tv_shengji:
			// A, B and C build the same URL and differ only in upgradeRemark; P shows a toast, and
			// any other merType, including the "" default, does nothing. For example, merType "B"
			// with merId "123" gives
			// "…?merId=123&transAmt=9800.00&gateId=weixin&upgradeRemark=kbb_bp&appId=" plus
			// Constants.APPID. That is the constant, not the appId from preferences.
			if("A".equals(merType)){
				
				zhufuUrl = Constants.server_host 
						+ Constants.server_doMerUpgrade_url 
						+ "?merId=" 
						+ merId 
						+ "&transAmt=9800.00&gateId=weixin&upgradeRemark=kbb_ap&appId=" 
						+ Constants.APPID;
				Log.i("---__-----", zhufuUrl);
				Intent intent7 = new Intent(zhanLueHeHuoRenActivity,
						WebViewMoreoneActivity.class);
				intent7.putExtra("url", zhufuUrl);
				intent7.putExtra("title", "升级");
				intent7.putExtra("showValue", "9800.00");
				intent7.putExtra("back", "back");
				startActivity(intent7);
			}else if("B".equals(merType)){
				
				zhufuUrl = Constants.server_host 
				+ Constants.server_doMerUpgrade_url
				+ "?merId=" 
				+ merId 
				+ "&transAmt=9800.00&gateId=weixin&upgradeRemark=kbb_bp&appId=" 
				+ Constants.APPID;
				Log.i("---__-----", zhufuUrl);
				Intent intent7 = new Intent(zhanLueHeHuoRenActivity,
						WebViewMoreoneActivity.class);
				intent7.putExtra("url", zhufuUrl);
				intent7.putExtra("title", "升级");
				intent7.putExtra("showValue", "9800.00");
				intent7.putExtra("back", "back");
				startActivity(intent7);
			}else if ("C".equals(merType)){
				
				zhufuUrl = Constants.server_host 
				+ Constants.server_doMerUpgrade_url 
				+ "?merId=" 
				+ merId 
				+ "&transAmt=9800.00&gateId=weixin&upgradeRemark=kbb_cp&appId=" 
				+ Constants.APPID;
				Log.i("---__-----", zhufuUrl);
				Intent intent7 = new Intent(zhanLueHeHuoRenActivity,
						WebViewMoreoneActivity.class);
				intent7.putExtra("url", zhufuUrl);
				intent7.putExtra("title", "升级");
				intent7.putExtra("showValue", "9800.00");
				intent7.putExtra("back", "back");
				startActivity(intent7);
			}else if ("P".equals(merType)){
				Toast.makeText(this, "您已是战略合伙人，无需升级。", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.share_wechat_layout:
			Wxdialog.dismiss();
			//微信__分享服务号链接
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle("我是"+memberName+merName+",邀请您注册英选智能管家！");
            sp.setText("英选智能管家——您身边的综合性收支服务平台！");  // 即消息的摘要
            sp.setUrl(regUrl);
            sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            //指定微信朋友圈
            Platform wechatMoments = ShareSDK.getPlatform (WechatMoments.NAME);
            // Registering this activity routes the share outcome to onCancel, onComplete or
            // onError.
            wechatMoments.setPlatformActionListener(this);
            // 执行分享
            wechatMoments.share(sp);
			
			break;
		case R.id.share_erweima_layout:
			
			Intent intent6 = new Intent(this,WebViewMoretwoActivity.class);
			// The loginId query parameter carries tgCodeNo, not the loginId field.
			String url = Constants.server_host 
					+ Constants.server_createtgqrcode_url 
					+ "?agentId="+Constants.server_agent_id
					+ "&merId="+merId+"&loginId="+tgCodeNo
					+"&appId="+Constants.APPID;
			intent6.putExtra("url",url);
			intent6.putExtra("title", merName);
			startActivity(intent6);
			
			break;
		case R.id.share_duanxin_layout:
			//短信
			sendSms(this, msgTitle+regUrl);
			break;
		case R.id.share_qq_layout:
			//QQ
			initShareIntent(title, msgTitle+regUrl);
			break;
		}
		}catch (Exception e) {
			showToast("分享失败");
		}
		
	}


	@Override
	public void onCancel(Platform arg0, int arg1) {
		
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		
		handler .sendEmptyMessage(1);
	}


	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler .sendEmptyMessage(2);
		// onError()在分享失败时被触发
		
		
	}
	
	/**
	 * The task reads only params[1] as merId, and agentId always comes from Constants.
	 */
	class InitQueryTgCodeTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			
			HashMap<String, String> result = new HashMap<String, String>();
			try {
				HashMap<String, String> mapRequestValue = new HashMap<String, String>();
				mapRequestValue.put("agentId", Constants.server_agent_id);
				mapRequestValue.put("merId", params[1]);
				// The string "999999" is the network-failure marker from HttpRequest and is mapped
				// to respCode 999.
				String response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryTgCode_url, mapRequestValue);
				Log.i("wang","推广码"+ response);
				if ("999999".equals(response)) {
					result.put("respCode", "999");
					result.put("respDesc", "网络异常");
					return result;
				}
				
				JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
				String respCode = json.getString("respCode");
				String respDesc = json.getString("respDesc");
				// The field tgCodeNo is written here on the background thread, in addition to
				// being placed in result.
				tgCodeNo = json.getString("tgCodeNo");
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				result.put("tgCodeNo", tgCodeNo);
				
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc", "系统异常");
				return result;
			}
			
			try {
				// The short link is built from merId followed by tgCodeNo. For example, merId "M1"
				// and tgCodeNo "138" give "M1138".
				String urlValue = params[1]+tgCodeNo;
				String shortUrl = HttpRequest.getShortConnection(urlValue);
				result.put("payUrl", shortUrl);
				shareUrl = shortUrl;
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc", "系统异常");
				return result;
			}
			
			return result;
			
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// Only respCode "008" shows its description; every other code returns silently.
			if("008".equals(respCode)){
				Toast.makeText(zhanLueHeHuoRenActivity, respDesc, Toast.LENGTH_SHORT).show();
			}
			
			//保存tgCodeNo
			sp = zhanLueHeHuoRenActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// On the 999 and 998 paths taken before tgCodeNo is stored, this value is null, and
			// the code saved earlier is kept.
			if (result.get("tgCodeNo") != null) editor.putString("tgCodeNo", result.get("tgCodeNo"));
			editor.commit();
			chnlId = sp.getString("chnlId", "");
			tgCodeNo=sp.getString("tgCodeNo", "");
			// tgCodeNo is sent as the mobile parameter, and appId comes from preferences, with
			// Constants.APPID when none is saved.
			regUrl = Constants.server_host 
					+ Constants.server_doReg_url 
					+ "?agentId="+Constants.server_agent_id 
					+ "&mobile="+tgCodeNo
					+"&appId="+appId;
			
		}
		
	}
	
}
