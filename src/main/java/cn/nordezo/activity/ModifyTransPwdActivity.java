/*
 * Lets a logged-in user change the transaction password. submit checks the three input fields,
 * hashes the old and new passwords with MD5Hash and passes them, with the stored login id, to
 * ModifyTransPwdTask. The task posts them to the update endpoint off the main thread and always
 * reduces the outcome to a map holding respCode and respDesc. onPostExecute turns that map into a
 * re-login dialog, a toast or a success dialog. The inherited dialog is shown before the request,
 * hidden after it and dismissed in onDestroy.
 */
package cn.nordezo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;
import cn.nordezo.util.MD5Hash;
import cn.nordezo.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyTransPwdActivity extends BaseActivity implements View.OnClickListener{

	private Button btnSubmit,back;
	private EditText editNowPwd,editNewPwd,editAgainPwd;
	/**
	 * Holds this activity for the inner task and dialog listeners to use as their Context; it is
	 * set in init, so it stays null until onCreate has run.
	 */
	private ModifyTransPwdActivity modifyTransPwdActivity;
	private TextView tv_title_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_modify_trans_pwd);
		
		init();
	}
	private void init() {
		btnSubmit = (Button)findViewById(R.id.modify_trans_pwd_btn_submit);
		btnSubmit.setOnClickListener(this);
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("交易密码更改");
		
		editNowPwd = (EditText)findViewById(R.id.modify_trans_pwd_now_pwd);
		editNewPwd = (EditText)findViewById(R.id.modify_trans_pwd_new_pwd);
		editAgainPwd = (EditText)findViewById(R.id.modify_trans_pwd_again_pwd);
		
		modifyTransPwdActivity = ModifyTransPwdActivity.this;
	}
	/**
	 * 更改密码
	 */
	private void submit(){
		// Each field is trimmed, so input of only spaces fails the empty check, and leading or
		// trailing spaces never reach the hash.
		String oldPwd = editNowPwd.getText().toString().trim();
		String newPwd = editNewPwd.getText().toString().trim();
		String againPwd = editAgainPwd.getText().toString().trim();
		
		// Checks run in a fixed order: old, new, confirm, then the match. The first failure shows
		// one toast and returns, so no request is sent. For example, an old password of "12345" (5
		// characters) stops here with the length toast even if the other fields are empty.
		if(oldPwd == null || oldPwd.equals("")){
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if(oldPwd.length() < 6){
			Toast.makeText(this, "原密码的长度最少为6位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(newPwd == null || newPwd.equals("")){
			Toast.makeText(this, "交易密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if(newPwd.length() < 6){
			Toast.makeText(this, "交易密码的长度最少为6位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(againPwd == null || againPwd.equals("")){
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if(againPwd.length() < 6){
			Toast.makeText(this, "确认密码的长度最少为6位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The match is tested only after both fields pass the length checks, and the new password
		// is never compared with the old one.
		if(!newPwd.equals(againPwd)){
			Toast.makeText(this, "密码二次输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// If loginId is missing from the "pos" preferences, the default "" is still sent to the
		// server.
		SharedPreferences sp = getSharedPreferences("pos", Context.MODE_PRIVATE);
		String loginId = sp.getString("loginId", "");
		String sessionId = sp.getString("sessionId", "");
		
		MD5Hash md5 = new MD5Hash();
		ModifyTransPwdTask task = new ModifyTransPwdTask();
		// The argument order matters: doInBackground reads index 1 as loginId, index 2 as oldPwd
		// and index 3 as newPwd.
		task.execute(sessionId,loginId,md5.getMD5ofStr(oldPwd),md5.getMD5ofStr(newPwd));
	}
	
	@Override
	public void onClick(View v) {
		// Any exception thrown while handling a click is printed rather than allowed to crash the
		// activity.
		try{
			switch (v.getId()) {
			case R.id.button1:
				finish();
				break;
			case R.id.modify_trans_pwd_btn_submit:
				submit();
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	class ModifyTransPwdTask extends AsyncTask<String, Integer, HashMap<String,String>>{

		@Override
		protected HashMap<String,String> doInBackground(String... param) {
			
			HashMap<String,String> map = new HashMap<String,String>();
			
			try{
				Map<String,String> mapParam = new HashMap<String,String>();
				mapParam.put("agentId", Constants.server_agent_id);
				mapParam.put("loginId", param[1]);
				mapParam.put("oldPwd", param[2]);
				mapParam.put("newPwd", param[3]);
				
				String url = Constants.server_host + Constants.server_updateTransPwd_url;
				String strRet = HttpRequest.getResponse(url, mapParam);
				// HttpRequest returns the string "999999" in place of a body when the network
				// fails. It is mapped to code "999", and because that code is not "000",
				// onPostExecute shows it in a toast.
				if("999999".equals(strRet)){//网络异常
					map.put("respCode", "999");
					map.put("respDesc", strRet);
					return map;
				}
				
				JSONTokener jsonParser = new JSONTokener(strRet);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				String respCode = jsonObj.getString("respCode");
				String respDesc = jsonObj.getString("respDesc");
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
			}catch(Exception e){
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
			}
			return map;
		}
		
		@Override
		protected void onPreExecute() {
			
			// dialog belongs to the parent class. It is shown on the main thread before
			// doInBackground starts.
			dialog.setMessage("系统处理中...");
			dialog.show();
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultHash) {
			
			dialog.hide();
			String respCode = resultHash.get("respCode");
			String respDesc = resultHash.get("respDesc");
			// There are three outcomes. "008" opens a non-cancelable dialog whose only button
			// opens LoginActivity and closes this screen. Any other code except "000", including
			// "998" and "999", is shown as a toast. "000" opens the success dialog.
			if("008".equals(respCode)){
				CustomDialog.Builder builder = new CustomDialog.Builder(modifyTransPwdActivity);
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialogInterface, int which) {
								//退出登录
								Intent intent = new Intent(modifyTransPwdActivity,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});

				builder.create().show();
			}else if(!"000".equals(respCode)){
				ToastUtils.showToast(modifyTransPwdActivity, respDesc);
			}else{
				try {
					CustomDialog.Builder builder = new CustomDialog.Builder(modifyTransPwdActivity);
					builder.setCancelable(false);
					builder.setTitle("成功");
					builder.setMessage("交易密码更改成功！");
					// The confirm button opens MainAct but does not call finish, so this activity
					// stays on the back stack.
					builder.setPositiveButton("确认",
							new android.content.DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(modifyTransPwdActivity,MainAct.class);
									modifyTransPwdActivity.startActivity(intent);
								}
							});
					builder.create().show();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity's window if the task is
		// still showing it.
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
