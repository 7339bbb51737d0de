/*
 * Shows the guide layout and waits for a tap on its start view. The tap opens LoginActivity and
 * finishes this screen, so Back from the login screen does not return to the guide.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.nordezo.R;

/** The guide shown on the first start of a version; it leads on to the login screen. */
public class GuideFirstActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_first);
		allActivity.add(this);
		findViewById(R.id.guide_first_tv_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
