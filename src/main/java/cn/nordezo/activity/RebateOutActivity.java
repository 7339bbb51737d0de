/*
 * Builds one text block from sp: the RATE account's available and frozen balances, today's,
 * yesterday's and total rebates, and the range from minLiqAmt to maxLiqAmt. Nothing is fetched, so
 * the values are whatever was last stored. Amounts fall back to 0.00 when absent, while the limits
 * fall back to empty, which leaves only the dash and the unit.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

/**
 * The rebate account (RATE) and rebate totals as the home tab saved them, with the withdrawal
 * limits. No server call named in the code withdraws, so the screen shows them only.
 */
public class RebateOutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_rebate_out);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_content)).setText("可提现金额：" + sp.getString("RATE_avlBal", "0.00")
				+ "\n冻结金额：" + sp.getString("RATE_frzBal", "0.00")
				+ "\n今日分润：" + sp.getString("nowRebateAmt", "0.00")
				+ "\n昨日分润：" + sp.getString("yestdayRebateAmt", "0.00")
				+ "\n累计分润：" + sp.getString("totRebateAmt", "0.00")
				+ "\n提现限额：" + sp.getString("minLiqAmt", "") + " - " + sp.getString("maxLiqAmt", "") + " 元");
	}
}
