/*
 * Settings screen for the logged-in merchant. onCreate sets the layout, stores a self reference
 * and calls init, which reads stored values from the "pos" preferences and wires the rows. onClick
 * opens password or phone screens, builds the merchant-onboarding URL from merId for
 * WebViewActivity, or asks before logging out. Logging out starts LoginActivity and blanks the
 * stored login keys. Any exception thrown while handling a click is caught and dropped.
 */
package cn.nordezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.Constants;
import cn.nordezo.view.CircularAnimUtil;

public class SheZhiActivity extends BaseActivity implements View.OnClickListener{

	private Button btn_back;

	//商家入驻
	private LinearLayout lin_shanghu;
	//退出
	private TextView tv_exit;

	private SharedPreferences sp;
	private String isAuthentication;
	private String merId;
	private String url;
	//密码管理
	private LinearLayout lin_mima;
	private LinearLayout lin_tel;
	
	/**
	 * Set in onCreate so the dialog listener, where this is the listener, can still reach the
	 * activity.
	 */
	private SheZhiActivity sheZhiActivity;
	
	

	/**
	 * Must run after setContentView, because findViewById returns null before the layout exists.
	 */
	private void init(){
		SharedPreferences sharedPreferences=getSharedPreferences("pos", MODE_PRIVATE);		
		isAuthentication=sharedPreferences.getString("isAuthentication", "");
		
		// A missing key leaves merId empty.
		merId=sharedPreferences.getString("merId", "");

		btn_back=(Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		//设置密码
		lin_mima=(LinearLayout)findViewById(R.id.kbb_set_lin_mima);
		lin_tel=(LinearLayout)findViewById(R.id.kbb_set_lin_tel);
		//商家入驻
		lin_shanghu=(LinearLayout)findViewById(R.id.kbb_set_lin_shanghu);
		//退出
		tv_exit=(TextView)findViewById(R.id.kbb_set_tv_exit);
		//点击事件
		
		lin_mima.setOnClickListener(this);
		lin_tel.setOnClickListener(this);
		lin_shanghu.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
	}




	@Override
	public void onClick(View v) {
		try{
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

	
		case R.id.kbb_set_lin_mima://密码管理
			startActivity(new Intent(SheZhiActivity.this,PwdMngActivity.class));
			break;
		case R.id.kbb_set_lin_tel://更换手机号
			startActivity(new Intent(SheZhiActivity.this,UpdatePhoneActivity.class));
			break;
			
		case R.id.kbb_set_lin_shanghu://商家入驻
			Intent intent=new Intent(this, WebViewActivity.class);
			
			
		
			// With merId "M1", the query is "?agentId=" plus the agent id, then
			// "&merId=M1&extSysId=0017&appType=" plus Constants.APPTYPE; an empty merId leaves
			// "merId=" blank.
			url=Constants.server_host+Constants.server_extSysLogin_url+"?agentId="+
							Constants.server_agent_id+"&merId="+merId+"&extSysId=0017&appType="+Constants.APPTYPE;
			intent.putExtra("title", "商家入驻");
			intent.putExtra("url", url);
			
			// The intent is started through CircularAnimUtil, with the tapped row and the white
			// colour as arguments.
			CircularAnimUtil.startActivity(this, intent, lin_shanghu, R.color.white);
			
		
			break;
		case R.id.kbb_set_tv_exit:
			AlertDialog.Builder aDialog=new AlertDialog.Builder(this);

			aDialog.setTitle("提示");
			aDialog.setMessage("退出当前账号？");

			// The positive button is labelled cancel and only dismisses; the negative button,
			// labelled exit, does the logout.
			aDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			aDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				// LoginActivity is started before the keys are cleared, and this activity is not
				// finished here.
				Intent intent=new Intent(sheZhiActivity, LoginActivity.class);
				startActivity(intent);

				//清理缓存至LoginActivity
				SharedPreferences sp=sheZhiActivity.getSharedPreferences("pos", MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				// The keys are set to "" rather than removed, so reads with a "" default see the
				// same result as for a missing key; commit writes synchronously.
				editor.putString("certId", "");
				editor.putString("loginId", "");
				editor.putString("loginPwd", "");
				editor.commit();

				}
			});
			AlertDialog dlg=aDialog.create();  
			dlg.show();

			break;

		default:
			break;
		}
	}catch (Exception e) {
		
	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		
		sheZhiActivity=this;
		
		init();
		
	}

}
