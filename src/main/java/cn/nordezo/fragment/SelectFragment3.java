/*
 * Inflates the framwork3 layout and loads merType and merId from the "pos" preferences. initMoney
 * dismisses Wxdialog and opens WebViewMoreoneActivity on the upgrade URL for the current money and
 * money_type. It needs Wxdialog, money and money_type assigned beforehand. init receives the
 * inflated view but reads only preferences.
 */
package cn.nordezo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.activity.WebViewMoreoneActivity;
import cn.nordezo.util.Constants;

public class SelectFragment3 extends Fragment implements OnClickListener {
	
	private Dialog Wxdialog;
	private ImageView imageView1;
	private String merId;
	private View t1Layout;
	private FragmentActivity mainActivity;
	private String url;
	private SharedPreferences sp;
	private Button btn_sj,btn_tijiao,btn_fx;
	private View view;
	private String merType;
	private String money;
	private String money_type;
	private CheckBox agreeBox;
	private TextView tv_type;
	private String type;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.framwork3, null);
		mainActivity = getActivity();
		init(t1Layout);
		return t1Layout;
	}

	private void init(View t1Layout) {
		sp=mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merType=sp.getString("merType", "");
		merId=sp.getString("merId", "");
	}
	

	/**
	 * The dialog is dismissed before startActivity so it does not stay open behind the new page; a
	 * null Wxdialog throws here and nothing opens.
	 */
	private void initMoney() {
		Wxdialog.dismiss();

		String href = Constants.server_doMerUpgrade_url+"?merId="+merId+"&transAmt="+money+"&gateId=eposgicp"+"&upgradeRemark="+money_type+"&appId="+Constants.APPID;
		// server_host is prefixed to a path that already holds the whole query, so the final URL
		// is the host, then the upgrade path, then the five parameters in fixed order.
		String url=Constants.server_host+href;

		Intent intent = new Intent(mainActivity,WebViewMoreoneActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "升级");
		intent.putExtra("showValue",money);
		intent.putExtra("back", "back");
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		try{
			v.getId();
		}catch(Exception e){
			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	public void onResume() {
		super.onResume();
		String merTypea=sp.getString("merType", "");

		}

}
