/*
 * Builds one text block from the JF00 balance, available points and frozen points saved in sp,
 * each falling back to 0.00 when absent. Nothing is fetched, so the screen shows the last stored
 * values.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

/** The points account (JF00) as the home tab saved it. */
public class ScoreDetailsAcitivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_score_details);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_content)).setText("积分余额：" + sp.getString("JF00_acctBal", "0.00")
				+ "\n可用积分：" + sp.getString("JF00_avlBal", "0.00")
				+ "\n冻结积分：" + sp.getString("JF00_frzBal", "0.00"));
	}
}
