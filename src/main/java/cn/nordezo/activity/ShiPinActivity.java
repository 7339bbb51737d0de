/*
 * Shows the activity_shipin layout and nothing more; its click handler is empty, so no view
 * triggers any behaviour.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;

import cn.nordezo.R;

public class ShiPinActivity extends BaseActivity implements View.OnClickListener {
private ShiPinActivity shiPinActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipin);
		shiPinActivity = this;
	}

	@Override
	public void onClick(View v) {
	}

}
