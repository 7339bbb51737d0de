/*
 * Shows the scan layout with a back button. When the launching intent carries a money extra, the
 * amount line is made visible with the value converted from fen to yuan.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

import java.math.BigDecimal;

/**
 * The scanner screen. The camera is a device, so the scan frame is a plain area; the amount that
 * FansaoActivity gives ("money", in fen) is shown in yuan, and none is shown without it.
 */
public class ScanningActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_scanning);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String money = getIntent().getStringExtra("money");
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		if (money != null) {
			// Example: money 1250 becomes 12.50 and money 5 becomes 0.05. movePointLeft(2) divides
			// by 100 and setScale(2) fixes two decimals.
			tv_money.setText("收款金额：￥" + new BigDecimal(money).movePointLeft(2).setScale(2).toPlainString());
			tv_money.setVisibility(View.VISIBLE);
		}
	}
}
