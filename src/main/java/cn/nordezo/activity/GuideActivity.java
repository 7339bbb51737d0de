/*
 * Routes app start-up: the first launch of each installed version goes to GuideFirstActivity, and
 * later launches try an automatic login with the loginId and password stored in "pos". With stored
 * credentials, LoginTask posts them to the login endpoint. On code 000 it saves the returned
 * merchant and session fields and opens MainAct; any other result opens LoginActivity. Without
 * credentials LoginActivity opens at once, and every navigating path finishes this activity so it
 * leaves the back stack.
 */
package cn.nordezo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GuideActivity extends BaseActivity {

	
	/**
	 * The marker key is the versionName plus "_first", so each new version shows the first-run
	 * screen once. The key is set to "N" and committed before navigating. If reading the package
	 * info throws, the exception is only printed and no screen is opened.
	 */
	private void init(){
		
		 
		try {
			
			String version = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
			version = version + "_first";
			
			SharedPreferences sp = getSharedPreferences("pos", MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			
			String result = sp.getString(version, "");
			Log.i("eee", result);
			if (!"N".equals(result)) {//关键字不相同 
				// 第一次进入这个版本
				
				e.putString(version, "N");
				e.commit();
				
				GuideActivity.this.startActivity(new Intent(this,GuideFirstActivity.class));//跳转到   首次进入   界面
				GuideActivity.this.finish();
				
			} else {
				//直接传到  后台
				redirectTo();
			}
			

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Both stored values must be non-empty to attempt a login; if either is empty, the user goes
	 * straight to LoginActivity. With credentials the method returns without finishing and leaves
	 * that to LoginTask.onPostExecute. loginByOkHttp posts the same parameters, but navigation
	 * depends only on LoginTask.
	 */
	private void redirectTo() {
		
		
		SharedPreferences sp = getSharedPreferences("pos", MODE_PRIVATE);
		final String loginId = sp.getString("loginId", "");		
		final String loginPwd = sp.getString("login_pwd", "");
		
		if(!loginId.equals("")&&!loginPwd.equals("")){
			//不为空 直接去登录
			new LoginTask().execute(loginId, loginPwd);
			loginByOkHttp(loginId, loginPwd);
			return ;

		}
		
		//强制跳转 到 登录界面
		startActivity(new Intent(GuideActivity.this, LoginActivity.class));//如果 为空 则跳转到   登录界面
		GuideActivity.this.finish();
		
	}
	
	
	/**
	 * Posts loginId and loginPwd together with the agent id, the device model and Constants.APPID.
	 * The returned map's respCode is 999 for the "999999" network result, 998 for any exception,
	 * or otherwise the server's code.
	 */
	class LoginTask extends AsyncTask<String, Integer, HashMap<String, String>> {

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
				param.put("loginId", params[0]);
				param.put("loginPwd", params[1]);
				param.put("clientModel", Build.MODEL);
				param.put("appId", Constants.APPID);
				
				
				
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_login_url, param);

				if ("999999".equals(result)) {
					re.put("respCode", "999");
					re.put("respDesc", "请网络是否正常");

					return re;
				}

				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				respCode = jsonObject.getString("respCode");
				respDesc = jsonObject.getString("respDesc");
				re.put("respCode", respCode);
				re.put("respDesc", respDesc);
				// On 000 every listed field must be present, or getString throws and the whole
				// result becomes 998, which sends the user to LoginActivity.
				if ("000".equals(respCode)) {
					re.put("merId", jsonObject.getString("merId"));
					re.put("merName", jsonObject.getString("merName"));
					re.put("lastLoginDate", jsonObject.getString("lastLoginDate"));
					re.put("isAuthentication",
							jsonObject.getString("isAuthentication"));
					re.put("sessionId", jsonObject.getString("sessionId"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				re.put("respCode", "998");
				re.put("respDesc", "系统异常");

				return re;
			}

			return re;

		}

		/**
		 * Starts with MainAct as the target and swaps it for LoginActivity unless the code is 000;
		 * either way it starts the target and finishes this activity.
		 */
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");

			Intent intent = new Intent(GuideActivity.this,MainAct.class);
			// 返回码对--拿到返回数据
			if ("000".equals(respCode)) {
				try {
					String merId = result.get("merId");
					String merName = result.get("merName");
					String lastLoginDate = result.get("lastLoginDate").trim();
					String isAuthentication = result.get("isAuthentication");
					String sessionId = result.get("sessionId");

					SharedPreferences sp = getSharedPreferences("pos", MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					e.putString("merId", merId);
					e.putString("merName", merName);
					e.putString("lastLoginDate", lastLoginDate);
					e.putString("isAuthentication", isAuthentication);
					e.putString("sessionId", sessionId);
					e.putString("sessionId", sessionId);
					e.putString("login_isRememberUserName", "Y");// isRememberUserName
					e.commit();
					
					// isAuthentication is passed to MainAct as an extra as well as being saved.
					intent.putExtra("isAuthentication", isAuthentication);
				} catch (Exception e) {
				}

			} else {
				// 自动登录失败 跳转到 登录界面
				intent = new Intent(GuideActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			GuideActivity.this.finish();

		}
	}
	
	/**
	 * Sends the same login form asynchronously through OkHttpUtils; both callbacks are empty, so
	 * its response is not used.
	 */
	private void loginByOkHttp(String loginId, String loginPwd) {
		OkHttpUtils
				.post()
				.url(Constants.server_host + Constants.server_login_url)
				.addParams("agentId", Constants.server_agent_id)
				.addParams("loginId", loginId)
				.addParams("loginPwd", loginPwd)
				.addParams("clientModel", Build.MODEL)
				.addParams("appId", Constants.APPID)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception arg1) {

					}

					@Override
					public void onResponse(String response) {

					}
				});
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		allActivity.add(this);
		setSwipeBackEnabled(false);
		
		init();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guide, menu);
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		JPushInterface.onPause(GuideActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		JPushInterface.onResume(GuideActivity.this);
	}
	
	
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window. OR-ing and AND-NOT-ing the bit leaves
	 * all other window flags unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	
	
}
