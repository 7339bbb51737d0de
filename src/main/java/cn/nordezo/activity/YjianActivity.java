/*
 * Shows a back button and fourteen image buttons, and each image opens the device's messaging app
 * with a preset recipient number and message body. onCreate finds every view and registers this
 * activity as the one click listener for all of them. onClick dispatches on the tapped view's id
 * and builds an ACTION_SENDTO intent for that id.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;

public class YjianActivity extends BaseActivity implements View.OnClickListener{
	
	private Button back;
	private TextView tv_title_name;
	/**
	 * Each image field is looked up in onCreate, and its view id is matched by one case in
	 * onClick.
	 */
	private ImageView zs_lt;
	private ImageView zs_dx;
	private ImageView zs_yd;
	private ImageView zx_te;
	private ImageView jt_te;
	private ImageView pa_dx;
	private ImageView pa_lt;
	private ImageView pa_yd;
	private ImageView gf_tge;
	private ImageView gf_tle;
	private ImageView js_te;
	private ImageView ny_dx;
	private ImageView ny_lt;
	private ImageView ny_yd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, because those lookups search
		// this layout.
		setContentView(R.layout.yijan_activity);
		
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("一键提额");
		
		zs_lt = (ImageView) findViewById(R.id.zs_lt);
		zs_dx = (ImageView) findViewById(R.id.zs_dx);
		zs_yd = (ImageView) findViewById(R.id.zs_yd);
		zx_te = (ImageView) findViewById(R.id.zx_te);
		jt_te = (ImageView) findViewById(R.id.jt_te);
		pa_dx = (ImageView) findViewById(R.id.pa_dx);
		pa_lt = (ImageView) findViewById(R.id.pa_lt);
		pa_yd = (ImageView) findViewById(R.id.pa_yd);
		gf_tge = (ImageView) findViewById(R.id.gf_tge);
		gf_tle = (ImageView) findViewById(R.id.gf_tle);
		js_te = (ImageView) findViewById(R.id.js_te);
		ny_dx = (ImageView) findViewById(R.id.ny_dx);
		ny_lt = (ImageView) findViewById(R.id.ny_lt);
		ny_yd = (ImageView) findViewById(R.id.ny_yd);
		
		// Every image uses this activity as its listener, so an image added to the layout needs
		// both a registration here and a case in onClick. Without a case, the tap falls through to
		// the default branch and does nothing.
		zs_lt.setOnClickListener(this);
		zs_dx.setOnClickListener(this);
		zs_yd.setOnClickListener(this);
		zx_te.setOnClickListener(this);
		jt_te.setOnClickListener(this);
		pa_dx.setOnClickListener(this);
		pa_lt.setOnClickListener(this);
		pa_yd.setOnClickListener(this);
		gf_tge.setOnClickListener(this);
		gf_tle.setOnClickListener(this);
		js_te.setOnClickListener(this);
		ny_dx.setOnClickListener(this);
		ny_lt.setOnClickListener(this);
		ny_yd.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
			
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		// Appending the int 95555 to "smsto:" gives the URI smsto:95555. ACTION_SENDTO with an
		// smsto URI opens a messaging app with that recipient, and the sms_body extra pre-fills
		// the text, so nothing is sent until the user confirms.
		case R.id.zs_dx:
			// 创建启动其它程序的Intent
			Intent intent1 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 95555));
			intent1.putExtra("sms_body", "#TLEY");
			startActivity(intent1);
			break;
		case R.id.zs_yd:
			// 创建启动其它程序的Intent
			Intent intent2 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 1065795555));
			intent2.putExtra("sms_body", "#TLEY");
			startActivity(intent2);
			break;
		// This case builds the same intent as the zs_dx case, with the same number and body.
		case R.id.zs_lt:
			// 创建启动其它程序的Intent
			Intent intent3 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 95555));
			intent3.putExtra("sms_body", "#TLEY");
			startActivity(intent3);
			break;
		// The l suffix makes 106980095558 a long literal, which is required because the value
		// exceeds int's maximum of 2147483647. Concatenation writes only the digits, so the URI is
		// smsto:106980095558.
		case R.id.zx_te:
			// 创建启动其它程序的Intent
			Intent intent4 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 106980095558l));
			intent4.putExtra("sms_body", "LT+");
			startActivity(intent4);
			break;
		case R.id.jt_te:
			// 创建启动其它程序的Intent
			Intent intent5 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+95559));
			intent5.putExtra("sms_body", "CCTY");
			startActivity(intent5);
			break;
		case R.id.pa_dx:
			// 创建启动其它程序的Intent
			Intent intent6 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+10659551186l));
			intent6.putExtra("sms_body", "TL");
			startActivity(intent6);
			break;
		case R.id.pa_yd:
			// 创建启动其它程序的Intent
			Intent intent7 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 10657924365l));
			intent7.putExtra("sms_body", "TL");
			startActivity(intent7);
			break;
		case R.id.pa_lt:
			// 创建启动其它程序的Intent
			Intent intent8 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 106550212436586l));
			intent8.putExtra("sms_body", "TL");
			startActivity(intent8);
			break;
		// gf_tge and gf_tle go to the same number and differ only in the message body.
		case R.id.gf_tge:
			// 创建启动其它程序的Intent
			Intent intent9 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+95508));
			intent9.putExtra("sms_body", "XTL+");
			startActivity(intent9);
			break;
		case R.id.gf_tle:
			// 创建启动其它程序的Intent
			Intent intent10 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+95508));
			intent10.putExtra("sms_body", "XLT+");
			startActivity(intent10);
			break;
		case R.id.js_te:
			// 创建启动其它程序的Intent
			Intent intent11 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+95533));
			intent11.putExtra("sms_body", "CCTE#");
			startActivity(intent11);
			break;
		// The three ny cases reuse the recipients and the "TL" body of the matching pa cases:
		// ny_dx matches pa_dx, ny_yd matches pa_yd and ny_lt matches pa_lt.
		case R.id.ny_dx:
			// 创建启动其它程序的Intent
			Intent intent12 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+10659551186l));
			intent12.putExtra("sms_body", "TL");
			startActivity(intent12);
			break;
		case R.id.ny_yd:
			// 创建启动其它程序的Intent
			Intent intent13 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 10657924365l));
			intent13.putExtra("sms_body", "TL");
			startActivity(intent13);
			break;
		case R.id.ny_lt:
			// 创建启动其它程序的Intent
			Intent intent14 = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ 106550212436586l));
			intent14.putExtra("sms_body", "TL");
			startActivity(intent14);
			break;
		// Ids without a case, which includes any view registered later, are ignored.
		default:
			break;
		}
		
		
	}

}
