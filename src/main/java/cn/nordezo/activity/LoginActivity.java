/*
 * Shows the login screen, validates the mobile number and password, and sends the MD5 of the
 * password to the login endpoint on a background task, together with the agent id, app id and
 * device model. At start it pre-fills a remembered number from the "pos" preferences and runs a
 * version check that offers a download link. Login code "000" stores the merchant fields and
 * session id, registers the merchant id as a push alias through mHandler, and opens MainAct. Code
 * "008" offers to reopen the login screen, and every other code is shown as a toast.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.MD5Hash;
import cn.nordezo.util.ToastUtils;
import cn.nordezo.view.CircularAnimUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * Describe：登录
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_login;
	private TextView tv_forget;
	private EditText et_tel;
	private EditText et_pwd;
	private TextView tv_registe;
	private CheckBox cb_box;
	// Holds this activity so the inner tasks and dialog listeners can use it as their Context.
	private LoginActivity loginActivity;

	// The single message code mHandler understands; both the first alias request and the timeout
	// retry use it.
	private final static int MSG_SET_ALIAS = 1001;
	protected static final String TAG = "cn.pos";
	// Written by VersionTask only when the versions differ, and read later by the update button's
	// listener when it is pressed.
	public static String APPURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setSwipeBackEnabled(false);
		allActivity.add(this);
		loginActivity = this;
		init();
	}

	private void init() {
		tv_login = (TextView) findViewById(R.id.jsf_login_tv_login);
		tv_forget = (TextView) findViewById(R.id.jsf_login_tv_forget_pwd);
		tv_registe = (TextView) findViewById(R.id.jsf_login_tv_registe);
		et_tel = (EditText) findViewById(R.id.jsf_login_et_tel);
		et_pwd = (EditText) findViewById(R.id.jsf_login_et_pwd);
		cb_box = (CheckBox) findViewById(R.id.jsf_login_cb_checkBox);
		tv_login.setOnClickListener(LoginActivity.this);
		tv_forget.setOnClickListener(LoginActivity.this);
		tv_registe.setOnClickListener(LoginActivity.this);

		// The flag and the number read here are written by LoginTask after a "000" login, so they
		// are only filled in after a successful login.
		SharedPreferences preferences = getSharedPreferences("pos",
				Context.MODE_PRIVATE);
		String remeber = preferences.getString("login_isRememberUserName", "");
		String mobile = preferences.getString("login_mobile", "");
		if ("Y".equals(remeber)) {
			// Pre-fills the field only when the flag is "Y" and the stored number is exactly 11
			// characters long.
			if (mobile.length() == 11) {
				et_tel.setText(mobile);
			}
		}
		// 检查版本升级
		VersionTask task = new VersionTask();
		// The version check runs every time this screen is created and stays silent if the request
		// fails.
		task.execute();

	}

	/**
	 * 登陆操作
	 */
	private void login() {
		MD5Hash md5 = new MD5Hash();
		String loginId = et_tel.getText().toString().trim();
		String loginPwd = et_pwd.getText().toString().trim();
		// Both fields are trimmed first, so a password of only spaces counts as empty; the number
		// must be 11 characters and pass CommUtil.isMp before any request is sent.
		if ("".equals(loginId) || loginId.length() != 11
				|| !CommUtil.isMp(loginId)) {
			showToast("手机号错误！");
			return;
		} else if (loginPwd == null || "".equals(loginPwd)) {
			showToast("请输入登录密码！");
			return;
		}
		LoginTask loginTask = new LoginTask();
		// Both requests carry the same id and hashed password; only LoginTask's result changes the
		// screen.
		loginTask.execute(loginId, md5.getMD5ofStr(loginPwd));
		loginByOkHttp(loginId, md5.getMD5ofStr(loginPwd));

	}

	// Turns the login reply into a flat map in which respCode and respDesc are always set, so
	// onPostExecute never parses JSON.
	class LoginTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dialog.setMessage("登录进行中...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				HashMap<String, String> request = new HashMap<String, String>();
				request.put("agentId", Constants.server_agent_id);
				request.put("loginId", params[0]);
				request.put("loginPwd", params[1]);
				request.put("clientModel", Build.MODEL);
				request.put("appId", Constants.APPID);
				String json = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_login_url, request);
				// "999999" is the failure value the code checks for from getResponse; it becomes
				// local code 999 with a network message and ends up in the toast branch.
				if ("999999".equals(json)) {
					map.put("respCode", "999");
					map.put("respDesc", "请网络是否正常");
					return map;
				}
				JSONTokener jsonTokener = new JSONTokener(json);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				// The merchant fields are read only for "000"; if any is missing, getString
				// throws, the catch runs and the result becomes "998".
				if ("000".equals(respCode)) {
					String merId = jsonObject.getString("merId");
					String merName = jsonObject.getString("merName");
					String lastLoginDate = jsonObject.getString("lastLoginDate");
					String isAuthentication = jsonObject
							.getString("isAuthentication");
					String sessionId = jsonObject.getString("sessionId");
					map.put("merId", merId);
					map.put("merName", merName);
					map.put("lastLoginDate", lastLoginDate);
					map.put("isAuthentication", isAuthentication);
					map.put("sessionId", sessionId);
				}
				return map;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a reply that is not a JSON object failing the cast,
				// becomes code 998 with a generic error text.
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}

		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			dialog.hide();
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// For "008" a dialog that cannot be cancelled appears, and its button starts a new
			// LoginActivity and finishes this one.
			if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						loginActivity);
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(loginActivity,
										LoginActivity.class);
								startActivity(intent);
								LoginActivity.this.finish();

							}
						});
				builder.create().show();
				return;
			} else if ("000".equals(respCode)) {
				try {
					// 获取数据
					String merId = result.get("merId");
					String merName = result.get("merName");
					String lastLoginDate = result.get("lastLoginDate").trim();
					String isAuthentication = result.get("isAuthentication");
					String sessionId = result.get("sessionId");
					// 提数据存取到sp中
					SharedPreferences.Editor editor = getSharedPreferences(
							"pos", Context.MODE_PRIVATE).edit();
					// The id and the password hash are read again from the fields as they are now,
					// and the hash is stored under both "loginPwd" and "login_pwd".
					editor.putString("loginId", et_tel.getText().toString()
							.trim());
					editor.putString("loginPwd", new MD5Hash().getMD5ofStr(et_pwd
							.getText().toString().trim()));
					editor.putString("merId", merId);
					editor.putString("merName", merName);
					editor.putString("lastLoginDate", lastLoginDate);
					editor.putString("isAuthentication", isAuthentication);
					editor.putString("sessionId", sessionId);
					// Copies the session id into the shared Constants.cookie field as well as into
					// the preferences.
					Constants.cookie = sessionId;
					// These two keys are what init reads on the next start to pre-fill the number.
					editor.putString("login_isRememberUserName", "Y");
					editor.putString("login_mobile", et_tel.getText()
							.toString().trim());
					MD5Hash md5 = new MD5Hash();
					editor.putString("login_pwd",
							md5.getMD5ofStr(et_pwd.getText().toString().trim()));
					// commit writes synchronously, so the values are on disk before MainAct
					// starts.
					editor.commit();
					dialog.hide();
					// The push client is set up only after a successful login and before setAlias,
					// so the alias request goes to a client that has been initialised.
					JPushInterface.setDebugMode(true);
					JPushInterface.init(getApplicationContext());
					setAlias(merId);
					Intent intent = new Intent(loginActivity, MainAct.class);
					intent.putExtra("isAuthentication", isAuthentication);
					// Opens MainAct with a circular reveal that starts from the login button, in
					// white, and passes along the authentication flag.
					CircularAnimUtil.startActivity(loginActivity, intent,
							tv_login, R.color.white);
				} catch (Exception e) {

				}
			} else {
				// Covers every code other than "000" and "008", including the local 998 and 999.
				ToastUtils.showToast(loginActivity, respDesc);
				return;
			}
		}
	}

	/*
	 * 参数登录接口
	 */
	private void loginByOkHttp(final String loginId, final String loginPwd) {
		// Posts the same five parameters as LoginTask to the same URL.
		OkHttpUtils.post().url(Constants.server_host + Constants.server_login_url)
				.addParams("agentId", Constants.server_agent_id)
				.addParams("loginId", loginId).addParams("loginPwd", loginPwd)
				.addParams("clientModel", Build.MODEL)
				.addParams("appId", Constants.APPID).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {

					}
				});
	}

	/**
	 * 设置别名
	 */
	private void setAlias(String merId) {
		// 调用 Handler 来异步设置别名
		if (TextUtils.isEmpty(merId)) {
			// An empty merId skips alias registration, and only a toast is shown.
			showToast("设备别名为空");
			return;
		}
		// The request goes through mHandler so that the timeout retry in mAliasCallback can reuse
		// the same message with a delay.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, merId));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// 0 only logs success; 6002 re-queues the same alias after 1000 * 60 = 60000 ms, and
			// it does so again on every further timeout; any other code is logged and not retried.
			switch (code) {
			case 0:
				Log.i(TAG, "Set tag and alias success");
				break;

			case 6002:
				Log.i(TAG,
						"Failed to set alias and tags due to timeout. Try again after 60s.");
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				Log.e(TAG, "Failed with errorCode = " + code);
			}

		}
	};

	@SuppressLint("ShowToast")
	private final Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// msg.obj is the merId string from setAlias or the alias returned to the callback;
				// the tags are passed as null.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog that the login tasks show, so it does not outlive the
		// activity; the check guards against a null dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back hands over to propmptExit; the method returns false for every key and never
			// calls super.
			propmptExit(loginActivity);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Failures while navigating are only printed and are not shown to the user.
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.jsf_login_tv_login:
				login();
				break;
			case R.id.jsf_login_tv_forget_pwd:
				intent = new Intent(LoginActivity.this,
						FindLoginPwd1Activity.class);
				startActivity(intent);
				break;
			case R.id.jsf_login_tv_registe:

				intent = new Intent(LoginActivity.this, RegisteActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本更新
	 * 
	 */
	class VersionTask extends AsyncTask<String, Integer, String> {

		// onPreExecute方法用于在执行后台任务前做一些UI操作
		@Override
		protected void onPreExecute() {
		}

		// doInBackground方法内部执行后台任务,不可在此方法内修改UI
		@Override
		protected String doInBackground(String... params) {
			// Sends the agent id, "android" and the app id; any exception returns "999999", which
			// onPostExecute treats as "do nothing".
			try {
				HashMap<String, String> request = new HashMap<String, String>();
				request.put("agentId", Constants.server_agent_id);
				request.put("appType", "android");
				request.put("appId", Constants.APPID);
				String json = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_version_url, request);
				System.out.println("http:" + json);
				return json;
			} catch (Exception e) {
				e.printStackTrace();
				return "999999";
			}
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(String json) {
			try {
				if ("999999".equals(json)) {
					return;
				}
				JSONTokener jsonTokener = new JSONTokener(json);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				// versionId and appUrl are read before respCode is checked, so a reply without
				// them throws into the catch even when the code is not "000".
				String versionId = jsonObject.getString("versionId");
				String url = jsonObject.getString("appUrl");
				if ("000".equals(respCode)) {
					PackageInfo pi = getPackageManager().getPackageInfo(
							getApplication().getPackageName(), 0);
					String packageAppName = pi.applicationInfo.loadLabel(
							getPackageManager()).toString();
					String versionName = pi.versionName;
					System.out.println("appName:" + packageAppName);
					System.out.println("versionName:" + versionName);

					// A plain string comparison: any difference, for example an installed "1.0.2"
					// against a server "1.0.3" or the other way round, shows the update dialog.
					if (versionName.equals(versionId)) {
						return;
					} else {
						APPURL = url;
						// 打开下载地址
						CustomDialog.Builder builder = new CustomDialog.Builder(
								loginActivity);
						builder.setCancelable(true);
						builder.setTitle("版本更新");
						builder.setMessage("存在最新的版本，是否更新！");
						builder.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												"android.intent.action.VIEW",
												Uri.parse(APPURL));
										// Opens APPURL with ACTION_VIEW using mContext, so the
										// system picks an app that can handle the link.
										mContext.startActivity(intent);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 点击页面隐藏软键盘
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches that no view consumed; the window token from et_tel hides the keyboard
		// for either field, because both share the same window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_tel.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	// 显示图片选项
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.touxiang)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.touxiang)
			// 设置图片在下载期间显示的图片
			.displayer(new RoundedBitmapDisplayer(90)).cacheOnDisk(true)
			.build();
	private int count1 = 0;

	
}
