/*
 * Lets the merchant pick a T0 or T1 receive-payment QR code and opens GdWebViewActivity on its
 * image URL, with a circular reveal animation from the tapped view. onCreate reads merId once from
 * the "pos" preferences. Both click branches build the same URL and differ only in liqType, the
 * type extra ("1" or "2") and the animation colour.
 */
package cn.nordezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.Constants;
import cn.nordezo.view.CircularAnimUtil;

public class Payee_activity extends BaseActivity implements View.OnClickListener{
	private Button back; // 顶端的返回键
	private TextView tv_title_name;// 页面标题
	private View main_d0, main_t1;
	private String merId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoukuan_activity);

		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);

		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("二维码收款");

		main_d0 = findViewById(R.id.main_d0);
		main_t1 = findViewById(R.id.main_t1);
		main_d0.setOnClickListener(this);
		main_t1.setOnClickListener(this);
		// Read once here, so a merId changed in preferences while this screen is open isn't seen
		// by its URLs.
		SharedPreferences sp = getSharedPreferences("pos", Context.MODE_PRIVATE);
		merId = sp.getString("merId", "");

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.main_d0:
			intent = new Intent(Payee_activity.this,GdWebViewActivity.class);
			// Unlike the URLs PayQrqActivity builds, this one also carries appId.
			intent.putExtra("url", Constants.server_host
					+ Constants.server_doRecvQrCode_url
					+ "?agentId="
					+ Constants.server_agent_id
					+ "&merId="
					+ merId
					+ "&liqType=T0"
					+ "&model=images"
					+ "&appId=" + Constants.APPID);
			intent.putExtra("title", "二维码收款");
			intent.putExtra("type", "1");
			// The reveal grows from main_d0 in ic_yellow; the T1 branch uses main_t1 and ic_blue.
			CircularAnimUtil.startActivity(this, intent,main_d0, R.color.ic_yellow);
			break;
		case R.id.main_t1:
			intent = new Intent(Payee_activity.this,GdWebViewActivity.class);
			intent.putExtra("url", Constants.server_host
					+ Constants.server_doRecvQrCode_url
					+ "?agentId="
					+ Constants.server_agent_id
					+ "&merId="
					+ merId
					+ "&liqType=T1"
					+ "&model=images"
					+ "&appId=" + Constants.APPID);
			intent.putExtra("title", "二维码收款");
			intent.putExtra("type", "2");
			CircularAnimUtil.startActivity(this, intent,main_t1, R.color.ic_blue);
			
			break;

		default:
			break;
		}
	}
}
