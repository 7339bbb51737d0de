/*
 * Shows a screen from which a merchant shares a registration link with WeChat friends or WeChat
 * Moments through ShareSDK. On creation it reads merchant fields from the "pos" preferences and
 * starts InitQueryTgCodeTask. That task asks the server for the merchant's tgCodeNo, stores it
 * back in "pos" and builds regUrl from it. Tapping the share icon opens a bottom action-sheet
 * dialog whose rows come back into onClick, and each share row hands webpage ShareParams carrying
 * regUrl to the matching platform. The platform result callbacks post a code to handler, which
 * shows the matching toast.
 */
package cn.nordezo.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONObject;
import org.json.JSONTokener;

public class GuanZhuWeiXinActivity extends BaseActivity implements OnClickListener,PlatformActionListener{
	private Button back;
	private TextView  tv_title_name;
	/**
	 * Set to this in onCreate before init runs, and used as the Context for preferences,
	 * inflation, the dialog and toasts, including from the task and the handler.
	 */
	private GuanZhuWeiXinActivity guanZhuWeiXinActivity;
	private ProgressBar progressBar;
	private String url;
	private View view,share_wxfriend_layout,share_wechat_layout;
	private Dialog Wxdialog;
	private TextView txt_cancel;
	private ImageView img_fenxiang;
	private String merId;
	private String tgCodeNo;
	private String merName;
	private String loginId;
	private String appId;
	private String chnlId;
	private String transAmt;
	private String shareUrl;
	private String regUrl;
	private String merType;
	private String memberName;
	private String merTypeName;

	/**
	 * Must run after setContentView and after guanZhuWeiXinActivity is set, since it looks up
	 * views and uses that field as Context. The task only uses merId, so it can start before the
	 * other fields are read. appId has to be read here because onPostExecute later puts it into
	 * regUrl. The tgCodeNo read here is the value cached by an earlier run and is replaced when
	 * the task finishes.
	 */
	private void init() {
		back = (Button) findViewById(R.id.web_title_back);
		back.setOnClickListener(this);
		img_fenxiang = (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		
		sp = guanZhuWeiXinActivity.getSharedPreferences("pos",MODE_PRIVATE);
		merId = sp.getString("merId", "");
		
		new InitQueryTgCodeTask().execute(Constants.server_agent_id, merId);
		
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		memberName = sp.getString("merTypeName", "");
		// Falls back to Constants.APPID when nothing is stored.
		appId = sp.getString("appId", Constants.APPID);
		tgCodeNo = sp.getString("tgCodeNo", "");
		
	}
	
	/**
	 * A Handler built with no arguments binds to the thread that creates it, here the main thread,
	 * because the field is set while the activity is constructed. The toasts therefore show on the
	 * main thread whatever thread the share callbacks arrive on. what 0 means cancelled and 1
	 * means shared; any other value, sent as 2 by onError, shows the message asking the user to
	 * install WeChat.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(guanZhuWeiXinActivity, "取消分享", Toast.LENGTH_LONG).show();  
			} else if (msg.what == 1) {
				Toast.makeText(guanZhuWeiXinActivity, "分享成功", Toast.LENGTH_LONG).show(); 
			} else {
				Toast.makeText(guanZhuWeiXinActivity, "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show(); 
			}
		}
	};

	@Override
	public void onCancel(Platform platform, int arg1) {
		handler.sendEmptyMessage(0);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.web_title_back:
			finish();
			break;
		case R.id.img_fenxiang:
			// A fresh layout and dialog are built on every tap, and the rows inside them are wired
			// back to this same onClick, which is why their ids are handled below.
			view = LayoutInflater.from(guanZhuWeiXinActivity).inflate(
					R.layout.share, null);
			share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout1);
			share_wxfriend_layout = (RelativeLayout) view.findViewById(R.id.share_wxfriend_layout1);
			txt_cancel = (TextView) view.findViewById(R.id.txt_cancel1);
			share_wechat_layout.setOnClickListener(this);
			share_wxfriend_layout.setOnClickListener(this);
			txt_cancel.setOnClickListener(this);
			 Wxdialog = new Dialog(
					guanZhuWeiXinActivity, R.style.ActionSheetDialogStyle);
			Wxdialog.setContentView(view);
			// Anchors the sheet at the bottom-left with full width and zero offset, so it spans
			// the bottom edge of the screen.
			Window dialogWindow = Wxdialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
			lp.x = 0; // 新位置X坐标
			lp.y = 0; // 新位置Y坐标
			dialogWindow.setAttributes(lp);
			Wxdialog.show();
			break;
		// Dismisses the sheet first. regUrl is set only once InitQueryTgCodeTask has finished.
		case R.id.share_wechat_layout1:
			Wxdialog.dismiss();
			//微信好友
			ShareParams sp = new ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle("我是"+memberName+merName+",邀请您注册英选智能管家！");
			sp.setText("英选智能管家——您身边的综合性收支服务平台！");
			sp.setUrl(regUrl);
			sp.setImageData(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			// The listener is this activity, so the outcome comes back through onComplete,
			// onCancel or onError.
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(GuanZhuWeiXinActivity.this);
			wechat.share(sp);
			break;
		// Same parameters as the friend share, sent to the Moments platform instead.
		case R.id.share_wxfriend_layout1:
			Wxdialog.dismiss();
			//朋友圈
			ShareParams sp1 = new ShareParams();
			sp1.setShareType(Platform.SHARE_WEBPAGE);
			sp1.setTitle("我是"+memberName+merName+",邀请您注册英选智能管家！");
			sp1.setText("英选智能管家——您身边的综合性收支服务平台！");
			sp1.setUrl(regUrl);
			sp1.setImageData(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			Platform wechatMoments = ShareSDK.getPlatform (WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(GuanZhuWeiXinActivity.this);
			wechatMoments.share(sp1);
			break;
		case R.id.txt_cancel1:
			Wxdialog.dismiss();
			break;
		}
		
		
	}

	

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(1);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu_weixin);
		guanZhuWeiXinActivity = this;
		allActivity.add(guanZhuWeiXinActivity);
		init();
	}
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);
		
	}
	
	 /**
	  * Runs the promotion-code query off the main thread and reads only params[1], the merId. The
	  * result map always carries respCode and respDesc: 999 for the network sentinel, 998 for any
	  * exception, or otherwise the server's own values.
	  */
	 class InitQueryTgCodeTask extends AsyncTask<String, Integer, HashMap<String, String>> {

			@Override
			protected void onPreExecute() {  

			}
			@Override
			protected HashMap<String, String> doInBackground(String... params) {
				HashMap<String, String> re = new HashMap<String, String>();
				String respCode = "";
				String respDesc = "";
				try {

					HashMap<String, String> param = new HashMap<String, String>();
					param.put("agentId", Constants.server_agent_id);
					param.put("merId", params[1]);
					String result = HttpRequest.getResponse(Constants.server_host
							+ Constants.server_queryTgCode_url, param);

					Log.i("wang", "推广码"+result);
					// A result of "999999" is treated as a network failure and returned before any
					// JSON parsing.
					if ("999999".equals(result)) {
						re.put("respCode", "999");
						re.put("respDesc", "网络异常");

						return re;
					}

					// A response that is not a JSON object, or that lacks any of the three keys,
					// throws here and lands in the catch below, returning code 998.
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

					respCode = jsonObject.getString("respCode");
					respDesc = jsonObject.getString("respDesc");
					// Also writes the activity's tgCodeNo field from the background thread;
					// onPostExecute persists the map copy.
					tgCodeNo = jsonObject.getString("tgCodeNo");
					re.put("respCode", respCode);
					re.put("respDesc", respDesc);
					// 拿到返回参数存放到Map中
					re.put("tgCodeNo", tgCodeNo);
				} catch (Exception e) {
					e.printStackTrace();
					re.put("respCode", "998");
					re.put("respDesc", "系统异常");

					return re;
				}
				
				
				//生成短链接
				try {
					String payUrl = HttpRequest
							.getShortConnection(params[1]+tgCodeNo);
					re.put("payUrl", payUrl);
					shareUrl = payUrl;
				} catch (Exception e) {
					e.printStackTrace();
					re.put("respCode","998");
					re.put("respDesc", "系统异常");
					return re;
				}
				
				return re;
				
				

			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				String respCode = result.get("respCode");
				String respDesc = result.get("respDesc");

				// 返回码不对，提示
				if (!"000".equals(respCode)) {

					Toast.makeText(guanZhuWeiXinActivity, respDesc, Toast.LENGTH_SHORT)
							.show();
				}

					sp = guanZhuWeiXinActivity.getSharedPreferences("pos",
							MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					if (result.get("tgCodeNo") != null) e.putString("tgCodeNo", result.get("tgCodeNo"));
					e.commit();

					chnlId = sp.getString("chnlId", "");
					tgCodeNo = sp.getString("tgCodeNo", "");
					// The registration link passes tgCodeNo as the mobile parameter, together with
					// the agent id and the appId read in init.
					regUrl = Constants.server_host +Constants.server_doReg_url+"?agentId="+Constants.server_agent_id+"&mobile="+tgCodeNo+"&appId="+appId;
				}
			
	 }
	 
	 
}
