/*
 * Reuses FindLoginPwd1Activity's screen and checks. It changes only the title, the phone field's
 * hint, a visible line with the saved loginId, and mustExist.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

/**
 * Change of phone: the current phone, and the new one checked like the forgotten-password step
 * except that it must not be registered yet. No server call named in the code binds the new
 * phone, so the screen ends at that check.
 */
public class UpdatePhoneActivity extends FindLoginPwd1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate returns, so anything the parent reads during its own
		// onCreate still sees the parent's value.
		mustExist = "N";
		((TextView) findViewById(R.id.tv_title)).setText("更换手机号");
		TextView tv_now = (TextView) findViewById(R.id.tv_now);
		tv_now.setText("当前手机号：" + sp.getString("loginId", ""));
		tv_now.setVisibility(View.VISIBLE);
		et_tel.setHint("新手机号");
	}
}
