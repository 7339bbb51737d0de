/*
 * All clicks go through onClick, which checks the phone first. The code link then starts a 60 s
 * countdown and an SmsTask, while next runs VerifyTask. VerifyTask calls the two server checks in
 * order through post, stops at the first failure, and returns one message that onPostExecute
 * toasts.
 */
package cn.nordezo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.async.SmsTask;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.MD5Hash;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Forgotten login password, step 1: the phone gets an SMS code (60 s countdown), and "next" has
 * the server check that the phone is registered (mobileExistVerify) and the code is right
 * (smsCodeVerify). No server call named in the code sets a new login password, so the screen
 * ends at that check.
 */
public class FindLoginPwd1Activity extends BaseActivity implements View.OnClickListener {
	protected EditText et_tel;
	private EditText et_code;
	private TextView tv_code;
	private CountDownTimer time;
	/** The isExist answer the phone must have: "Y" registered, "N" not yet. */
	protected String mustExist = "Y";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_find_login_pwd1);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		// Runs 60000 ms in 1000 ms ticks; left / 1000 rounds down, so 59,500 ms shows 59秒.
		time = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// Disabled on each tick, so a second SMS cannot be asked for until onFinish
				// re-enables the link.
				tv_code.setClickable(false);
				tv_code.setText(left / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				tv_code.setText("获取验证码");
				tv_code.setClickable(true);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and closes the dialog before the screen goes away.
		time.cancel();
		dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Read before the button check, so even back reads them; the phone is checked before both
		// the SMS link and next.
		String mobile = et_tel.getText().toString().trim();
		String smsCode = et_code.getText().toString().trim();
		if (v.getId() == R.id.button1) {
			finish();
		} else if (!CommUtil.isMp(mobile)) {
			showToast("手机号错误！");
		} else if (v.getId() == R.id.tv_code) {
			// The countdown starts before the SMS request's result is known.
			time.start();
			new SmsTask(mobile).execute();
		} else if (smsCode.length() < 4) {
			showToast("请输入正确的验证码！");
		} else {
			new VerifyTask().execute(mobile, smsCode);
		}
	}

	private static JSONObject post(String url, HashMap<String, String> param) throws Exception {
		String ret = HttpRequest.getResponse(Constants.server_host + url, param);
		// 999999 becomes an IOException, so VerifyTask shows the network message; any other text
		// goes to org.json, whose parse failure lands in the generic catch.
		if ("999999".equals(ret)) {
			throw new IOException();
		}
		return new JSONObject(ret);
	}

	class VerifyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("系统处理中...");
			dialog.show();
		}

		/** The message to show. */
		@Override
		protected String doInBackground(String... p) {
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("agentId", Constants.server_agent_id);
				param.put("loginId", p[0]);
				// chkValue is the MD5 of agentId, the phone and Constants.server_md5key, joined in
				// that order.
				param.put("chkValue", new MD5Hash().getMD5ofStr(Constants.server_agent_id + p[0] + Constants.server_md5key));
				param.put("appId", Constants.APPID);
				JSONObject json = post(Constants.server_mobileexistverify_url, param);
				if (!"000".equals(json.getString("respCode"))) {
					return json.getString("respDesc");
				}
				String isExist = json.getString("isExist");
				// With mustExist Y, an answer of N returns 该手机号未注册 and stops before the code
				// check.
				if (!mustExist.equals(isExist)) {
					return "Y".equals(isExist) ? "该手机号已注册" : "该手机号未注册";
				}
				param = new HashMap<String, String>();
				param.put("agentId", Constants.server_agent_id);
				param.put("loginId", p[0]);
				param.put("smsCode", p[1]);
				json = post(Constants.server_smscodeverify_url, param);
				if (!"000".equals(json.getString("respCode"))) {
					return json.getString("respDesc");
				}
				// Only isTrue N counts as a wrong code; any other value passes.
				return "N".equals(json.getString("isTrue")) ? "验证码输入错误！" : "验证通过";
			} catch (IOException e) {
				return "请检查网络是否正常!";
			} catch (Exception e) {
				e.printStackTrace();
				return "系统异常";
			}
		}

		@Override
		protected void onPostExecute(String message) {
			// Hidden, not dismissed, so the same dialog can show again; onDestroy dismisses it.
			dialog.hide();
			showToast(message);
		}
	}
}
