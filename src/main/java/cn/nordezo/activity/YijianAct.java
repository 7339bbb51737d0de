/*
 * Feedback screen where the user types up to 100 characters and submits them with the saved merId
 * to the feedback endpoint. onCreate reads merId from sp, wires the submit and back buttons, and
 * adds a TextWatcher that updates the remaining-count label and trims input beyond 100 characters.
 * submit starts Task, which posts the form in the background and turns any exception into the
 * marker string "999999". Back on the main thread, Task either shows a success dialog that closes
 * the screen or shows the server's respDesc as a toast.
 */
package cn.nordezo.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class YijianAct extends BaseActivity implements View.OnClickListener{
	private Button btn_tj;
	private EditText et_content;
	private String merId;
	private Button back;
	private TextView tv_title_name;
	
	private void submit(){
		//获取意见
		String content = this.et_content.getText().toString().trim();
		// Whitespace-only input is empty after trim, so it is rejected before any request is made.
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast(this, "输入的意见不能为空！");
			return;
		}
		// The arguments are positional: params[0] is merId and params[1] is the feedback text sent
		// as msgCon.
		new Task().execute(this.merId,content );
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button1:
			this.finish();
			break;
		case R.id.btn_tj:
			this.submit();
			break;
		default:
		break;
		}
		
	}
	
	class Task extends AsyncTask<String,Integer, String>{

		@Override
		protected void onPostExecute(String result) {
			try{
				// 请求异常时不处理
				if ("999999".equals(result)) {
					return;
				}
				// Expects a JSON object with respCode and respDesc. A non-object result fails the
				// cast and a missing key throws; both end in the catch, which only prints a stack
				// trace.
				JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
				// 响应码
				String respCode = json.getString("respCode");
				String respDesc = json.getString("respDesc");
				
				// "000" means success. The dialog can't be cancelled, so the user has to press 确定,
				// which dismisses it and finishes the activity.
				if ("000".equals(respCode)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(YijianAct.this);
					builder.setTitle("提示");
					builder.setCancelable(false);
					builder.setMessage("提交成功");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					builder.create().show();
				}else{
					//显示错误信息
					ToastUtils.showToast(YijianAct.this, respDesc);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, String> postParams = new HashMap<>();
				postParams.put("merId", params[0]);
				postParams.put("msgCon", params[1]);
				return HttpRequest.getResponse(Constants.server_host+ Constants.server_addFeedback_url, postParams);
			} catch (Exception e) {
				e.printStackTrace();
				return "999999";
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yijian_act);
		this.merId = this.sp.getString("merId", "");

		this.et_content = (EditText) this.findViewById(R.id.et_content);
		final TextView tv_num = (TextView) this.findViewById(R.id.tv_num);
		// Starts at 100/100 because the field is empty.
		tv_num.setText(100 + "/100");
		this.btn_tj = (Button) this.findViewById(R.id.btn_tj);
		this.btn_tj.setOnClickListener(this);

		// 顶部导航栏返回
		this.back = (Button) this.findViewById(R.id.button1);
		this.back.setOnClickListener(this);
		this.tv_title_name = (TextView) this.findViewById(R.id.tv_title);
		this.tv_title_name.setText("留言板");

		et_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// temp keeps the latest full text for the length check in afterTextChanged.
				temp = s;

			}

			@Override

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override

			public void afterTextChanged(Editable s) {
				/** 得到剩下多少个字 */
				int number = 100 - s.length();
				tv_num.setText(number + "/100");
				if (number == 0) {
					ToastUtils.showToast(YijianAct.this, "可输入100字以内");
				}
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				// Above 100 characters, the character just before the cursor is deleted from s,
				// and the shortened text is set back into the field with the cursor placed from
				// the saved start.
				if (temp.length() > 100) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}

			}

		});
	}
	
}
