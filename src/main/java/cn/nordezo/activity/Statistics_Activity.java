/*
 * Renders one text block for the accounts. Each block gives the account's total, available and
 * frozen balance, read from sp under the keys code_acctBal, code_avlBal and code_frzBal, with 0.00
 * when a key is absent.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

/** Balances of the three accounts, as the home tab saved them (PAY0, RATE, JF00). */
public class Statistics_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_statistics);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Each pair is the key prefix followed by the heading shown above that account's lines.
		String[][] accounts = { { "PAY0", "资金账户" }, { "RATE", "返佣账户" }, { "JF00", "积分账户" } };
		// Every block ends with a blank line, and the final trim drops the one after the last
		// account.
		StringBuilder text = new StringBuilder();
		for (String[] a : accounts) {
			text.append(a[1]).append("\n账户余额：").append(sp.getString(a[0] + "_acctBal", "0.00"))
					.append("\n可用余额：").append(sp.getString(a[0] + "_avlBal", "0.00"))
					.append("\n冻结金额：").append(sp.getString(a[0] + "_frzBal", "0.00")).append("\n\n");
		}
		((TextView) findViewById(R.id.tv_content)).setText(text.toString().trim());
	}
}
