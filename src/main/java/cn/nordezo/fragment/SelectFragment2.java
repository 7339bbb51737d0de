/*
 * Inflates the framwork2 layout and loads merType and merId from the "pos" preferences. initMoney
 * closes Wxdialog and opens WebViewMoreoneActivity on a member-upgrade URL built from merId, money
 * and money_type, also passing money as the displayed value; Wxdialog, money and money_type must
 * all be set before it is called.
 */
package cn.nordezo.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import cn.nordezo.R;
import cn.nordezo.activity.WebViewMoreoneActivity;
import cn.nordezo.util.Constants;

public class SelectFragment2 extends Fragment implements OnClickListener {
	protected ProgressDialog dialog;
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
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.framwork2, null);
		mainActivity = getActivity();
		init();
		return t1Layout;
	}

	private void init() {
		// Absent keys come back as empty strings, not null.
		sp=mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merType=sp.getString("merType", "");
		merId=sp.getString("merId", "");
	}
	

	/**
	 * Wxdialog is dereferenced first, so calling this with no dialog built throws
	 * NullPointerException before any activity starts.
	 */
	private void initMoney() {
		Wxdialog.dismiss();
		// gateId is fixed to eposgicp; with money "4000.00" and money_type "yzqb_de" the query
		// reads transAmt=4000.00&gateId=eposgicp&upgradeRemark=yzqb_de.
		String href = Constants.server_doMerUpgrade_url+"?merId="+merId+"&transAmt="+money+"&gateId=eposgicp"+"&upgradeRemark="+money_type+"&appId="+Constants.APPID;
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
	}

}
