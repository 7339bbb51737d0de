/*
 * Shows the merchant's level from saved preferences and lets the user share a registration link to
 * WeChat through ShareSDK. onCreate adds the activity to allActivity, initialises ShareSDK and
 * then calls init, which binds the views and reads the merchant fields from the sp preferences.
 * Tapping iv_fx builds a link that carries the agent id and the loginId as mobile, then shares it.
 * ShareSDK reports back through the PlatformActionListener methods, which post codes 0, 1 or 2 to
 * the handler for the matching toast.
 */
package cn.nordezo.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.nordezo.R;
import cn.nordezo.util.Constants;

import java.util.HashMap;

public class WeixinActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{
	private Button btn_back;
	private Button btn_fuzhi;
	private String merName, loginId, merId, merType, merTypeName, regUrl;
	private TextView textView1;
	private TextView tv_type_name;
	private ImageView iv_xx1, iv_xx2, iv_xx3, iv_fx;
	private WeixinActivity weixinActivity;
	private ImageView iv_fenxiang;
	/**
	 * Any code other than 0 or 1, including the 2 sent by onError, shows the WeChat-not-installed
	 * toast.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		this.weixinActivity = this;
		allActivity.add(weixinActivity);
		ShareSDK.initSDK(this.weixinActivity);
		init();
	}
	private void init() {
		iv_fenxiang=(ImageView) findViewById(R.id.iv_fenxiang);
		btn_fuzhi=(Button) findViewById(R.id.btn_fuzhi);
		btn_back =(Button) findViewById(R.id.back);

		iv_fx =(ImageView) findViewById(R.id.iv_fx);
		iv_fx.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		btn_fuzhi.setOnClickListener(this);


		iv_xx1=(ImageView) findViewById(R.id.iv_xx1);
		iv_xx2=(ImageView) findViewById(R.id.iv_xx2);
		iv_xx3=(ImageView) findViewById(R.id.iv_xx3);
		tv_type_name=(TextView) findViewById(R.id.tv_type_name);
		textView1=(TextView) findViewById(R.id.textView1);
		// 商户名
		this.merName = sp.getString("merName", "");
		// 登录ID
		this.loginId = sp.getString("loginId", "");
		// 商户号
		this.merId = sp.getString("merId", "");
		// The empty-string defaults keep merType non-null, so the equals checks below can't throw.
		this.merType=sp.getString("merType", "");
		this.merTypeName=sp.getString("merTypeName", "");

		// merType sets how many of the three star icons stay visible: A keeps one, B keeps two,
		// and C keeps all three with the top-level message. Any other value, including the empty
		// default, leaves the layout's text and icons unchanged.
		if(merType.equals("A")){
			tv_type_name.setText(merTypeName);
			iv_xx2.setVisibility(View.INVISIBLE);
			iv_xx3.setVisibility(View.INVISIBLE);
			textView1.setText("继续加油哦，分享即赚，快速升级");
		}else if(merType.equals("B")){
			tv_type_name.setText(merTypeName);
			iv_xx3.setVisibility(View.INVISIBLE);
			textView1.setText("继续加油哦，分享即赚，快速升级");
		}else if(merType.equals("C")){
			tv_type_name.setText(merTypeName);
			textView1.setText("恭喜您 您已经是最高等级");
		}

	}

	@Override
	public void onClick(View view) {
		// Only iv_fx and back have cases here; clicks on iv_fenxiang and btn_fuzhi are registered
		// but fall through to default.
		switch (view.getId()) {
			case R.id.iv_fx:
				try {
					//活动，展示微信链接
					final String webServer = Constants.server_host + Constants.server_doReg_url + "?agentId="+Constants.server_agent_id+"&mobile="+this.loginId;
					this.showToast("微信唤醒中...");
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型
					sp.setTitle(this.getString(R.string.app_name));  //分享标题
					sp.setText("金手付—全球领先无卡支付平台，0.33%收款，分享即赚，三级裂变，实时返佣，诚邀您体验！");   //分享文本
					sp.setUrl(webServer);//网友点进链接后，可以看到分享的详情
					sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));//应用图标

					// 设置分享事件回调
					// 执行图文分享
					Platform weixin = ShareSDK.getPlatform( Wechat.NAME);
					weixin.setPlatformActionListener(this); //设置分享事件回调
					weixin.share(sp);

					// The break sits inside the try, and the catch also breaks, so a share that
					// fails never falls through into the back case.
					break;

				} catch (Exception e) {
					break;
				}

			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}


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
