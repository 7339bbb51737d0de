/*
 * Runs the first registration step. It takes a mobile number and an SMS code, checks that the
 * number is not yet registered and that the code is right, then opens Reg2Activity with both
 * values as extras. getSmsCode starts a 60-second TimeCount that locks the send button and runs
 * SmsTask. An SMS broadcast receiver registered in onCreate fills the code field from incoming
 * messages. next() validates the input and the agreement checkbox before starting Reg1Task, which
 * makes two requests in sequence.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.nordezo.R;
import cn.nordezo.async.SmsTask;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.MD5Hash;
import cn.nordezo.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class RegisteActivity extends BaseActivity implements View.OnClickListener {
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter;
	private TextView tv_yanzhengma, tv_next, tv_login, tv_agreement;
	// 手机号
	private EditText et_tel;
	// 验证码
	private EditText et_yanzhengma;
	// 协议cb
	private CheckBox cb;
	private Button btnBack, btnGetSmsCode, btnNext;
	private EditText editMobile, editSmsCode;
	/**
	 * verificationCode is set by the SMS receiver and copied into the code field by handler.
	 */
	private String verificationCode, strContent;
	private TimeCount time;
	private RegisteActivity registeActivity;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.allActivity.add(this);
		setContentView(R.layout.activity_registe);
		setSwipeBackEnabled(false);
		this.init();
		registerSmsReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		this.unregisterReceiver(this.smsReceiver);
		// time is created in init, which onCreate runs before registering the receiver, so both
		// are set here. cancel() stops onTick and onFinish from touching views after destroy.
		this.time.cancel();
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	private void registerSmsReceiver() {
		// The handler ignores the message contents and always copies verificationCode into the
		// code field. onReceive runs on the main thread, so the message is handled after it
		// returns. By then verificationCode holds the value parsed from the last matching PDU.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				et_yanzhengma.setText(verificationCode);
			}
		};
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered with the highest possible priority.
		filter.setPriority(Integer.MAX_VALUE);
		// 实例化广播监听
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// A multi-part SMS arrives as several PDUs, and each one is parsed on its own.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");

				for (Object pdu : pdus) {
					SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);

					String content = message.getMessageBody();

					String sender = message.getOriginatingAddress();
					Log.d("logo", "from     " + sender);

					Time t = new Time();
					t.set(message.getTimestampMillis());

					Log.d("logo", sender + "  " + t.format3339(true));

					strContent = sender + "   " + content;
					handler.sendEmptyMessage(1);

					if (!TextUtils.isEmpty(sender)) {
						// The code is the four characters starting four places after the keyword.
						// For "您的验证码：4821" the keyword is at index 2, so indices 6 to 9 give
						// "4821". The bounds check skips bodies too short to hold them, keeping
						// the previous value.
						int codeAt = content.indexOf("验证码");
						if (codeAt != -1 && codeAt + 8 <= content.length()) {
							verificationCode = content.substring(codeAt + 4, codeAt + 8);
						}
						// CommUtil.patternCode's result only goes into strContent and triggers
						// another handler message. The field still receives verificationCode.
						final String code = CommUtil.patternCode(content);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							handler.sendEmptyMessage(1);
						}
					}

				}

			}
		};
		registerReceiver(smsReceiver, filter);
	}

	private void getSmsCode() {
		final String mobile = this.et_tel.getText().toString().trim();

		// A number passes only if it is exactly 11 characters and CommUtil.isMp accepts it. The
		// countdown starts before SmsTask runs, so the button is locked even if sending fails.
		if (!"".equals(mobile) && mobile.length() == 11 && CommUtil.isMp(mobile)) {
			time.start();

			new SmsTask(mobile).execute();
			return;
		}
		Toast.makeText(RegisteActivity.this, "手机号错误！", Toast.LENGTH_SHORT).show();

	}

	private void init() {
		tv_yanzhengma = (TextView) findViewById(R.id.jsf_registe_tv_yanzhengma);
		tv_next = (TextView) findViewById(R.id.jsf_registe_tv_next);
		tv_login = (TextView) findViewById(R.id.jsf_registe_tv_login);
		tv_agreement = (TextView) findViewById(R.id.jsf_registe_tv_agreement);
		et_tel = (EditText) findViewById(R.id.jsf_registe_et_tel);
		et_yanzhengma = (EditText) findViewById(R.id.jsf_registe_et_yanzhengma);
		cb = (CheckBox) findViewById(R.id.jsf_registe_cb_cbox);
		tv_yanzhengma.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		et_yanzhengma.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 60000 ms in total with 1000 ms ticks gives about one label update per second until
		// onFinish.
		this.time = new TimeCount(60000, 1000);
		this.registeActivity = this;
	}

	
	private void next() {
		final String mobile = this.et_tel.getText().toString().trim();
		String smsCode = this.et_yanzhengma.getText().toString().trim();
		// Checks run in this order: number, then a code of at least 4 characters, then the
		// agreement checkbox. The first failure shows its toast and no request is made.
		if (!"".equals(mobile) && mobile.length() == 11 && CommUtil.isMp(mobile)) {

			if (!"".equals(smsCode) && smsCode.length() >= 4) {
				if (!this.cb.isChecked()) {
					Toast.makeText(RegisteActivity.this, "请同意服务协议！", Toast.LENGTH_SHORT).show();
					return;
				}
				new Reg1Task().execute(new String[]{mobile, smsCode});
				
			} else {
				Toast.makeText(RegisteActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(RegisteActivity.this, "手机号错误！", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			switch (v.getId()) {

			case R.id.jsf_registe_tv_yanzhengma:
				getSmsCode();

				break;
			case R.id.jsf_registe_tv_next:
				next();
				break;
			case R.id.jsf_registe_tv_login:
				intent = new Intent(RegisteActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.jsf_registe_tv_agreement:
				// Opens the agreement page in WebViewActivity, with an address built from
				// server_host_http.
				intent = new Intent(RegisteActivity.this, WebViewActivity.class);
				intent.putExtra("url", Constants.server_host_http + ":9999/xieyi.html");
				intent.putExtra("title", "用户协议");
				intent.putExtra("type", "用户协议");
				startActivity(intent);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class Reg1Task extends AsyncTask<String, Integer, HashMap<String, String>>{
		@Override
		protected void onPreExecute() {
			RegisteActivity.this.dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			String loginId = params[0];
			String smsCode = params[1];
			HashMap<String, String> result = new HashMap<String, String>();
			try {
				MD5Hash md5 = new MD5Hash();
				
				// chkValue is the MD5Hash digest of agentId, loginId and server_md5key joined in
				// that order; reordering the parts changes the digest.
				String md5Str = md5.getMD5ofStr(Constants.server_agent_id + loginId + Constants.server_md5key);
				// 实例化hashmap
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("agentId", Constants.server_agent_id);
				param.put("loginId", loginId);
				param.put("chkValue", md5Str);
				param.put("appId", Constants.APPID);
				
				String serverurl = Constants.server_host + Constants.server_mobileexistverify_url;
				try {

					// 请求服务器并开始验证
					String stRet = HttpRequest.getResponse(serverurl, param);
					
					//网络异常
					if("999999".equals(stRet)){
						result.put("respCode", "999");
						result.put("respDesc", "请检查网络是否正常!");
						return result;
					}
					JSONObject json = (JSONObject) (new JSONTokener(stRet)).nextValue();

					String respCode = json.getString("respCode");
					String respDesc = json.getString("respDesc");
					String isExist = json.getString("isExist");
					result.put("respCode", respCode);
					result.put("respDesc", respDesc);
					result.put("isExist", isExist);
					//表示已注册
					if("Y".equals(isExist)){
						return result;
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					result.put("respCode", "998");
					result.put("respDesc", "系统异常");
					return result;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc", "系统异常");
				return result;
			}
			
			// 实例化hashmap
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("agentId", Constants.server_agent_id);
			param.put("loginId", loginId);
			param.put("smsCode", smsCode);
			String serverurl = Constants.server_host + Constants.server_smscodeverify_url;
			try {

				// 向服务器请求并等待回应
				String stRet = HttpRequest.getResponse(serverurl, param);
				//网络异常
				if("999999".equals(stRet)){
					result.put("respCode", "999");
					result.put("respDesc", "请检查网络是否正常!");
					return result;
				}
				// 获取到交易成功信息
				JSONObject json = (JSONObject) (new JSONTokener(stRet)).nextValue();
				String respCode = json.getString("respCode");
				String respDesc = json.getString("respDesc");
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				// isTrue is stored only when the verify call returns "000", the only case in which
				// onPostExecute reads it.
				if("000".equals(respCode)){
					String isTrue = json.getString("isTrue");
					result.put("isTrue", isTrue);
				}
				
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
			RegisteActivity.this.dialog.hide();
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// A "008" code shows a non-cancelable dialog that opens LoginActivity and finishes
			// this screen.
			if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(registeActivity);
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setMessage(respDesc);
				// 设置OK按钮
				builder.setPositiveButton("重新登录", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent(registeActivity, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				builder.create().show();

			} else if ("000".equals(respCode)) {
				
				String isTrue =  result.get("isTrue");
				String isExist =  result.get("isExist");
				// On "000" an existing number takes precedence over the code result. isTrue "N"
				// means a wrong code, and any other value moves on to the second step.
				if("Y".equals(isExist)){
					RegisteActivity.this.dialog.hide();
					showToast("该手机号已注册成功");
					return;
				}else{	
					if ("N".equals(isTrue)) {
						RegisteActivity.this.dialog.hide();
						Toast.makeText(registeActivity, "验证码输入错误！！", Toast.LENGTH_SHORT).show();
					} else {
						RegisteActivity.this.dialog.hide();
						Intent intent = new Intent(registeActivity, Reg2Activity.class);
						// Mobile and code are read again from the fields here, not taken from the
						// values the task sent. They become the extras Reg2Activity reads.
						intent.putExtra("mobile", et_tel.getText().toString().trim());
						intent.putExtra("smsCode", et_yanzhengma.getText().toString().trim());
						startActivity(intent);
					}
				}
		
			} else {
				// Other codes, including the task's own "998" and "999", show respDesc as a toast.
				ToastUtils.showToast(registeActivity, respDesc);
			}
		

			
		}

		
	}

	/**
	 * Counts down on the code button. Each tick disables it and shows whole seconds left, so 45300
	 * ms shows "45秒". onFinish restores "获取验证码" and re-enables the button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			tv_yanzhengma.setText("获取验证码");
			tv_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			tv_yanzhengma.setClickable(false);
			tv_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
