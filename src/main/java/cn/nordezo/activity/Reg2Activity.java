/*
 * Collects the second-step registration form (real name, login password, trade password, referral
 * code), checks it on the UI thread, then posts it to the register endpoint through Reg2Task. The
 * mobile number and SMS code arrive as Intent extras from RegisteActivity and are sent with the
 * form. register() launches the task only after every check passes; each failed check shows a
 * message and returns. The task's onPostExecute turns the server's respCode into a dialog leading
 * to LoginActivity, or into a toast.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.MD5Hash;
import cn.nordezo.util.ToastUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Reg2Activity extends BaseActivity implements View.OnClickListener{
	private EditText ed_yaoqingma,editRealName, editChnlId, editLoginPwd,editTransPwd;
	private EditText et_name,et_denglu_pwd, et_jiaoyi_pwd, et_tuijianma;
	private Button back;
	private TextView tv_title_name, tv_registe;
	/**
	 * Holds this activity so the task and the dialog listeners can pass it as the Context.
	 */
	private Reg2Activity reg2Activity;
	/**
	 * The "pos" preferences, opened in onCreate before initView; register() writes the referral
	 * code here, so onCreate must have run first.
	 */
	private SharedPreferences sp;
	private ImageView iv_loginpwd;
	private ImageView iv_jiaoyipwd;
	
	
	/**
	 * 初始化
	 */
	private void initView() {
		this.reg2Activity = this;
		this.back = (Button) findViewById(R.id.button1);
		this.back.setOnClickListener(this);
		this.tv_title_name = (TextView) findViewById(R.id.tv_title);
		this.tv_title_name.setText("注册第二步");
		
		this.et_name = (EditText) findViewById(R.id.jsf_reg2_et_name);
		this.et_denglu_pwd = (EditText) findViewById(R.id.jsf_reg2_et_denglu_pwd);
		this.et_jiaoyi_pwd = (EditText) findViewById(R.id.jsf_reg2_et_jiaoyi_pwd);
		this.et_tuijianma = (EditText) findViewById(R.id.jsf_reg2_et_tuijianma);
		this.tv_registe = (TextView) findViewById(R.id.jsf_reg2_tv_registe);
		this.iv_loginpwd = (ImageView) findViewById(R.id.jsf_reg2_loginpwd_iv_eye);
		this.iv_jiaoyipwd = (ImageView) findViewById(R.id.jsf_reg2_jiaoyipwd_iv_eye);
		this.tv_registe.setOnClickListener(this);
		this.iv_loginpwd.setOnClickListener(this);
		this.iv_jiaoyipwd.setOnClickListener(this);
		
		
	}

@SuppressLint("DefaultLocale")
private void register() {
	
	
	String merName = this.et_name.getText().toString().trim();
	if (merName == null || merName.equals("")) {
		
			showToast("请输入真实姓名");
		
		return;
	} else {
		// The pattern accepts only characters in the CJK ranges U+4E00–U+9FA5 and U+F900–U+FA2D,
		// at least one of them. "张三" passes, while "张3" or "Zhang" fail. Length is checked after
		// the pattern, so an 11-character Chinese name gets the length message.
		boolean flag = Pattern.matches("[\u4e00-\u9fa5\uf900-\ufa2d]+", merName);
		if (!flag) {
			showToast("真实姓名必须全为中文");
			return;
		}
		if (merName.length() > 10) {
			showToast("真实姓名最多10位");
		return;
		}
	}
	String loginPwd = this.et_denglu_pwd.getText().toString().trim();

	if (loginPwd == null || loginPwd.equals("")) {
		showToast("登录密码不能为空");
		return;
	} else {
		//如果登录密码格式不正确
		if (!CommUtil.isVerificationCode(loginPwd)) {
			ToastUtils.showToast(this.reg2Activity, "您输入的登录密码格式不正确！");
			return;
		}
	}
	String transPwd = this.et_jiaoyi_pwd.getText().toString().trim();

	if (transPwd == null || transPwd.equals("")) {
		showToast("请输入交易密码");
		return;
	} else {
		// The trade password must be exactly 6 characters after trimming: "123456" passes and
		// "12345" fails. It is then compared with the already validated login password, so the two
		// can't be equal.
		if (!(transPwd.length() == 6)) {
			showToast("交易密码的长度必须为6位");
			return;
		}
		if (loginPwd.equals(transPwd)) {
			showToast("登录密码和交易密码不能相等");
			return;
		}
	}
	// The referral code is optional and an empty field passes through as "". It is uppercased, so
	// "ab12" is stored and sent as "AB12".
	String chnlId1 = this.et_tuijianma.getText().toString().trim().toUpperCase();

	// The code is saved before the connectivity check, so it is kept even when no request is sent.
	// commit() writes synchronously.
	SharedPreferences.Editor editor = sp.edit();
	editor.putString("chnlId1", chnlId1);
	editor.commit();

	// These extras are put by RegisteActivity after its SMS code check. Without them both values
	// are null and are still handed to the task.
	Intent it = getIntent();
	String loginId = it.getStringExtra("mobile");
	String smsCode = it.getStringExtra("smsCode");

	MD5Hash md5hash = new MD5Hash();
	// Passwords leave this method only as MD5Hash digests. The array order is fixed because
	// doInBackground reads name, certId (always "" here), login digest, trade digest, referral
	// code, mobile and SMS code by index 0 to 6. A change must be made in both places.
	if (CommUtil.isConnected(this.reg2Activity)) {
		new Reg2Task()
				.execute(new String[] { merName, "", md5hash.getMD5ofStr(loginPwd), md5hash.getMD5ofStr(transPwd), chnlId1, loginId, smsCode });
	} else {
		ToastUtils.showToast(this.reg2Activity, "您当前手机没有网络");
	}
}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.button1:
					// Starts a new RegisteActivity instead of finishing this one.
					Intent it_back = new Intent(this, RegisteActivity.class);
					startActivity(it_back);
					break;
				case R.id.jsf_reg2_tv_registe:
					register();
					break;
				// 密码的显示隐藏
				case R.id.jsf_reg2_loginpwd_iv_eye: // 登录密码
					// A flag value of 0 means masked and 1 means plain text. Each tap swaps the
					// eye icon, the flag and the transformation method together, so the three stay
					// in step.
					if (loginPwdShown == 0) {
						this.iv_loginpwd.setImageResource(R.drawable.zhengyan);
						loginPwdShown = 1;
						this.et_denglu_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						this.iv_loginpwd.setImageResource(R.drawable.biyan);
						loginPwdShown = 0;
						this.et_denglu_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					// Puts the cursor back at the end of the text after the transformation method
					// changes.
					Editable etable1 = this.et_denglu_pwd.getText();
					Selection.setSelection(etable1, etable1.length());
	
					break;
				case R.id.jsf_reg2_jiaoyipwd_iv_eye:// 交易密码
					if (transPwdShown == 0) {
						this.iv_jiaoyipwd.setImageResource(R.drawable.zhengyan);
						transPwdShown = 1;
						this.et_jiaoyi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						this.iv_jiaoyipwd.setImageResource(R.drawable.biyan);
						transPwdShown = 0;
						this.et_jiaoyi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					Editable	etable2 = this.et_jiaoyi_pwd.getText();
					Selection.setSelection(etable2, etable2.length());
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	
	
	
	
	
	/**
	 * Both flags start at 0, the state onClick treats as masked on the first tap.
	 */
	private int loginPwdShown = 0;
	private int transPwdShown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);
		allActivity.add(this);
		setContentView(R.layout.activity_reg2);
		sp = getSharedPreferences("pos", MODE_PRIVATE);
		this.initView();
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}
	
	
	
	/**
	 * Work is split by thread. onPreExecute shows the dialog, and doInBackground makes the request
	 * off the UI thread. doInBackground always returns a map holding respCode and respDesc, which
	 * onPostExecute reads after hiding the dialog.
	 */
	class Reg2Task extends AsyncTask<String, Integer, HashMap<String, String>>{

		@Override
		protected void onPreExecute() {
			Reg2Activity.this.dialog.show();
		}

		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> result = new HashMap<String, String>();
			try {
				
				HashMap<String, String> param= new HashMap<String, String>();
				param.put("agentId", Constants.server_agent_id);
				
				String merName = params[0];
				param.put("merName", merName);
				
				String certId = params[1];
				param.put("certId", certId);
				
				String loginPwd = params[2];
				param.put("loginPwd", loginPwd);
				
				String transPwd = params[3];
				param.put("transPwd", transPwd);
				
				String chnlId = params[4];
				param.put("chnlId", chnlId);
				
				String loginId = params[5];
				param.put("loginId", loginId);
				
				String smsCode = params[6];
				param.put("smsCode", smsCode);
				
				String serverurl = Constants.server_host + Constants.server_register_url;
				
				String jsonstr = HttpRequest.getResponse(serverurl, param);
				//网络异常
				if("999999".equals(jsonstr)){
					result.put("respCode", "999");
					result.put("respDesc", jsonstr);
					return result;
				}
				
				// A parse error, or a missing respCode or respDesc key, throws and is caught below
				// as "998" with the exception message.
				JSONObject json = (JSONObject) (new JSONTokener(jsonstr)).nextValue();
				//获取交易结果和成功信息
				String respCode = json.getString("respCode");
				String respDesc = json.getString("respDesc");
				
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc", e.getMessage());
				return result;
			}
		}

		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			Reg2Activity.this.dialog.hide();
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");

			// A "008" code shows a non-cancelable dialog whose only button opens LoginActivity and
			// finishes this screen.
			if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(reg2Activity);
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setMessage(respDesc);
				// 设置OK按钮
				builder.setPositiveButton("重新登录", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent(reg2Activity, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				builder.create().show();

			} else if ("000".equals(respCode)) {

				// "000" is success. The button opens LoginActivity but does not call finish(), so
				// this activity stays on the back stack.
				try {
					CustomDialog.Builder builder = new CustomDialog.Builder(reg2Activity);
					builder.setTitle("提示");
					builder.setCancelable(false);
					builder.setMessage("注册成功,系统跳转至登录界面!");
					// 设置OK按钮
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							
							Intent intent = new Intent(reg2Activity, LoginActivity.class);
							reg2Activity.startActivity(intent);
							
						}
					});
					
					builder.create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Every other code, including the task's own "998" and "999", shows respDesc and
				// leaves the form open for another try.
				ToastUtils.showToast(reg2Activity, respDesc);
			}
		
	
		}

		
	}
}
