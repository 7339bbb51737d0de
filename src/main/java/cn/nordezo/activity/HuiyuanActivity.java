/*
 * Shows a member-area menu of eight image tiles, each of which opens a screen. Seven tiles open
 * WebViewActivity with a fixed url, title and type extra, and one opens YjianActivity. The
 * title-bar button closes the screen. onCreate wires every view to this activity's single onClick,
 * which dispatches on the view id.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;

public class HuiyuanActivity extends BaseActivity implements
		OnClickListener {

	private Button back;
	private HuiyuanActivity mHuiyuanActivity;
	private TextView tv_title_name;
	/**
	 * Field numbers do not follow the layout ids: iv_5 is R.id.imageView, and iv_6 to iv_8 are
	 * imageView5 to imageView7.
	 */
	private ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyuan_activity);

		mHuiyuanActivity = this;
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("会员专区");
		iv_1 = (ImageView) findViewById(R.id.imageView1);
		iv_2 = (ImageView) findViewById(R.id.imageView2);
		iv_3 = (ImageView) findViewById(R.id.imageView3);
		iv_4 = (ImageView) findViewById(R.id.imageView4);
		iv_5 = (ImageView) findViewById(R.id.imageView);
		iv_6 = (ImageView) findViewById(R.id.imageView5);
		iv_7 = (ImageView) findViewById(R.id.imageView6);
		iv_8 = (ImageView) findViewById(R.id.imageView7);
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
		iv_6.setOnClickListener(this);
		iv_7.setOnClickListener(this);
		iv_8.setOnClickListener(this);

	}

	/**
	 * Each tile case builds its own Intent. All WebViewActivity tiles pass the same type extra and
	 * differ only in url and title. Adding a tile needs both a new id case here and a
	 * setOnClickListener call in onCreate.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.imageView1:
			Intent intent1 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent1.putExtra("url", "http://www.cardguide.example/page1000121");
			intent1.putExtra("title", "白户办卡");
			intent1.putExtra("type", "手机充值");
			startActivity(intent1);

			break;
		case R.id.imageView2:
			Intent intent2 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent2.putExtra("url", "http://www.cardguide.example/page1000138");
			intent2.putExtra("title", "白户贷款");
			intent2.putExtra("type", "手机充值");
			startActivity(intent2);

			break;
		case R.id.imageView3:
			Intent intent3 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent3.putExtra("url", "http://www.cardguide.example/page1000117");
			intent3.putExtra("title", "快卡申请");
			intent3.putExtra("type", "手机充值");
			startActivity(intent3);

			break;
		case R.id.imageView4:
			Intent intent4 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent4.putExtra("url", "http://www.cardguide.example/page1000018");
			intent4.putExtra("title", "提额秘籍");
			intent4.putExtra("type", "手机充值");
			startActivity(intent4);

			break;
		// R.id.imageView is the fifth tile, held in iv_5.
		case R.id.imageView:
			Intent intent5 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent5.putExtra("url", "http://www.cardguide.example/page1000119");
			intent5.putExtra("title", "黑户办卡");
			intent5.putExtra("type", "手机充值");
			startActivity(intent5);

			break;
		case R.id.imageView5:
			Intent intent6 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent6.putExtra("url", "http://www.cardguide.example/page1000137");
			intent6.putExtra("title", "黑户贷款");
			intent6.putExtra("type", "手机充值");

			startActivity(intent6);
			break;
		case R.id.imageView6:
			// This tile opens a native screen and passes no extras.
			startActivity(new Intent(mHuiyuanActivity, YjianActivity.class));
			break;

		case R.id.imageView7:
			Intent intent7 = new Intent(mHuiyuanActivity,WebViewActivity.class);
			intent7.putExtra("url", "http://m.51credit.com/mp/cc.html");
			intent7.putExtra("title", "财育教育");
			intent7.putExtra("type", "手机充值");

			startActivity(intent7);
			break;
		// Ids not listed here, such as the title view, do nothing.
		default:
			break;

		}

	}

}
