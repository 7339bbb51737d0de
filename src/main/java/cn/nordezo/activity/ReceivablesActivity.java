/*
 * Shows the saved merName and loginId from sp as payee and account lines. Nothing is fetched, so
 * both stay blank until another screen has stored them.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

/** The account that receives transfers: the merchant's name and login phone. */
public class ReceivablesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_receivables);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_content)).setText("收款人：" + sp.getString("merName", "")
				+ "\n收款账号：" + sp.getString("loginId", ""));
	}
}
