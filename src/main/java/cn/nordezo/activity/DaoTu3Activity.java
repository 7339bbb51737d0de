/*
 * Shows a fixed layout with a back button that only finishes it, and joins allActivity so the exit
 * prompt closes it too.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;

import cn.nordezo.R;

/** The partner upgrade's guide picture, opened from ZhanLueHeHuoRenActivity. */
public class DaoTu3Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_dao_tu3);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
