/*
 * Shows the transfer-record layout with only the back button wired. No request is made and nothing
 * is filled in, so the screen holds only what its layout defines.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;

import cn.nordezo.R;

/** Transfer records. No server call named in the code lists transfers, so there are none to show. */
public class TransferRecordAcitivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_transfer_record);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
