/*
 * Shows rebate figures cached in the sp preferences. Clicks go back, go to RebateOutActivity
 * through btn_tx, or open the TestActivity rebate list through tv_right.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nordezo.R;

public class TixianActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back, btn_tx;
	private TextView tv_title;
	private TextView tv_right, tv_jrfy, tv_zfy, tv_byfy, tv_ktx;

	/**
	 * Must run after setContentView, since each findViewById looks in the inflated layout. No
	 * request is made, so the figures are whatever sp held when the screen opened, with empty text
	 * for missing keys.
	 */
	private void init() {
		btn_back = (Button) findViewById(R.id.button1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_title.setText("返佣");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("返佣记录");
		btn_tx = (Button) findViewById(R.id.btn_tx);
		btn_tx.setOnClickListener(this);
		tv_jrfy = (TextView) findViewById(R.id.tv_jrsy);
		tv_zfy = (TextView) findViewById(R.id.tv_zsy);
		tv_ktx = (TextView) findViewById(R.id.tv_ktx);
		tv_byfy = (TextView) findViewById(R.id.tv_by);
		tv_ktx.setText(sp.getString("RATE_avlBal", ""));
		tv_jrfy.setText(sp.getString("nowRebateAmt", ""));
		// Label and amount are split by a newline so they show on two lines.
		tv_zfy.setText("总返佣" + "\n" + sp.getString("totRebateAmt", ""));
		tv_byfy.setText("昨日返佣" + "\n" + sp.getString("yestdayRebateAmt", ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fanyong);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.btn_tx:
			Intent intent = new Intent(TixianActivity.this, RebateOutActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_right:
			Intent intent1 = new Intent(TixianActivity.this, TestActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
