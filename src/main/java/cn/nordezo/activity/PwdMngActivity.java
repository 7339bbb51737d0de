/*
 * Routes taps by view id. button1 closes the screen, the trade-password item opens
 * ModifyTransPwdActivity and the login-password item opens FindLoginPwd1Activity. The menu stays
 * on the back stack, so the user comes back to it.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.nordezo.R;

/** Password management: change the trade password, or recover the login password. */
public class PwdMngActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_pwd_mng);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.pwd_mng_trans).setOnClickListener(this);
		findViewById(R.id.pwd_mng_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.pwd_mng_trans:
			startActivity(new Intent(this, ModifyTransPwdActivity.class));
			break;
		case R.id.pwd_mng_login:
			startActivity(new Intent(this, FindLoginPwd1Activity.class));
			break;
		// Clicks from any other view do nothing.
		default:
			break;
		}
	}
}
