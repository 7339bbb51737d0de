/*
 * Shows four rebate figures that are read from the inherited sp store when the screen is created,
 * and links to the query and withdrawal screens. The values are read once in onCreate and copied
 * into text views by init, so they do not change until the activity is created again.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nordezo.R;

@SuppressWarnings("deprecation")
public class FenxiangshouyiActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_back, btn_sytx;
	private TextView tv_title, tv_right, tv_jrsy, tv_zrsy, tv_dqktx, tv_lssy;
	private String totRebateAmt;
	private String nowRebateAmt;
	private String yestdayRebateAmt;
	private String RATE_avlBal;

	private void init() {
		btn_back = (Button) findViewById(R.id.button1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("分润查询");
		tv_right.setOnClickListener(this);
		tv_title.setText("分享分润");
		tv_jrsy = (TextView) findViewById(R.id.tv_balance_money);
		tv_zrsy = (TextView) findViewById(R.id.tv_income_money);
		tv_dqktx = (TextView) findViewById(R.id.tv_tx_money);
		tv_lssy = (TextView) findViewById(R.id.tv_lj_income);

		btn_sytx = (Button) findViewById(R.id.btn_fy_withdraw);
		btn_sytx.setOnClickListener(this);

		tv_jrsy.setText(nowRebateAmt);
		tv_zrsy.setText(yestdayRebateAmt);
		tv_dqktx.setText(RATE_avlBal);
		tv_lssy.setText(totRebateAmt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share_revenue);
		allActivity.add(this);
		// These are read before init because init copies them straight into the text views.
		// Missing keys show as empty, except the available balance, which defaults to "0.00".
		totRebateAmt = sp.getString("totRebateAmt", "");
		nowRebateAmt = sp.getString("nowRebateAmt", "");
		yestdayRebateAmt = sp.getString("yestdayRebateAmt", "");
		RATE_avlBal = sp.getString("RATE_avlBal", "0.00");
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.tv_right:
			// The title-bar text "分润查询" opens the revenue query screen.
			startActivity(new Intent(FenxiangshouyiActivity.this,
					FanyongCxActivity.class));
			break;
		case R.id.btn_fy_withdraw:

			// The withdraw button opens the rebate withdrawal screen without passing any extras.
			Intent intent = new Intent(FenxiangshouyiActivity.this,
					RebateOutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
