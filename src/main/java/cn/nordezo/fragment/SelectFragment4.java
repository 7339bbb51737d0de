/*
 * Runs a two-step member-upgrade flow. Tapping btn_sj shows an agreement dialog at the bottom of
 * the screen. If the agreement box is ticked, that dialog's submit button picks an amount and
 * remark code from merType and calls initMoney to open the upgrade page in WebViewMoreoneActivity.
 * The fragment is the click listener for btn_sj and for the dialog's submit button and close
 * image, and onClick dispatches on the view id. The dialog's widgets are reassigned to fields each
 * time it is built, so later clicks act on the newest dialog.
 */
package cn.nordezo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.activity.WebViewMoreoneActivity;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;

public class SelectFragment4 extends Fragment implements OnClickListener {
	
	private Dialog Wxdialog;
	private Button btn_sj,btn_tijiao;
	private View view;
	private FragmentActivity mainActivity;
	private SharedPreferences sp;
	private String merId;
	private String merType;
	private CheckBox agreeBox;
	private ImageView imageView1;
	private String money;
	private String money_type;
	private TextView tv_type;
	private String type;

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framwork4, null);
		mainActivity = getActivity();
		init(view);
		return view;
	}

	private void init(View view) {
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merType = sp.getString("merType", "");
		merId = sp.getString("merId", "");
		btn_sj = (Button) view.findViewById(R.id.btn_sj);
		btn_sj.setOnClickListener(this);
		tv_type = (TextView) view.findViewById(R.id.tv_type);

		// The intro text is set only when merMoney is "6000" or "4000"; any other value, including
		// the empty default, leaves the layout's own text.
		type=sp.getString("merMoney", "");
		if (type.equals("6000")) {
			
		
		tv_type.setText("在线付费"+type+"元，升级为金柚子合伙人，可享受：");
		}else if (type.equals("4000")) {
			tv_type.setText("在线付费"+type+"元，升级为金柚子合伙人，可享受：");
		}
	}
	
	private void initMoney() {
		// Wxdialog was built by the btn_sj branch, which must run before the submit branch can
		// reach here.
		Wxdialog.dismiss();

		String href = Constants.server_doMerUpgrade_url+"?merId="+merId+"&transAmt="+money+"&gateId=eposgicp"+"&upgradeRemark="+money_type+"&appId="+Constants.APPID;
		String url = Constants.server_host+href;

		Intent intent = new Intent(mainActivity,WebViewMoreoneActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "升级");
		intent.putExtra("showValue",money);
		intent.putExtra("back", "back");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		try {
			
			switch (v.getId()) {
			case R.id.btn_sj: 
				// A new dialog view is inflated on every tap, so agreeBox, btn_tijiao, imageView1
				// and Wxdialog refer to the latest one.
				view = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_xieyi, null);
				btn_tijiao = (Button) view.findViewById(R.id.btn_tx);
				btn_tijiao.setOnClickListener(this);
				agreeBox = (CheckBox) view.findViewById(R.id.checkBox1);
				imageView1 = (ImageView) view.findViewById(R.id.imageView1);
				imageView1.setOnClickListener(this);
				Wxdialog = new Dialog(mainActivity, R.style.ActionSheetDialogStyle);
				//将布局设置给Dialog
				Wxdialog.setContentView(view);
		        //获取Dialog的窗体
		        Window dialogWindow = Wxdialog.getWindow();
		        //设置Dialog从窗体左下方弹出
		        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		        //获得窗体的属性
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		        // Full width, with x and y at zero and BOTTOM|LEFT gravity, makes the dialog span
		        // the bottom edge of the screen.
		        lp.width = WindowManager.LayoutParams.FILL_PARENT;//设置宽度
		        lp.x = 0; // 新位置X坐标  
		        lp.y = 0;
		        //  将属性设置给窗体
		        dialogWindow.setAttributes(lp);
		        Wxdialog.show();//显示对话框
				break;
			case R.id.btn_tx: 
				// Example: merType "C" with the box ticked sends 6000.00 and yzqb_ce. A and B both
				// send 6198.00, and D sends 4000.00. Any other letter, or an empty merType, only
				// shows a toast.
				if (agreeBox.isChecked()) {
					//提交
					if (merType.equals("A")) {
						money="6198.00";
						money_type="yzqb_ae";
						initMoney();
					}else if (merType.equals("B")) {
						money="6198.00";
						money_type="yzqb_be";
						initMoney();
					}else if (merType.equals("C")) {
						money="6000.00";
						money_type="yzqb_ce";
						initMoney();
					}else if (merType.equals("D")) {
						money="4000.00";
						money_type="yzqb_de";
						initMoney();
					}
					else {
						ToastUtils.showToast(mainActivity, "无需升到当前等级");
					}
					
				}else{
					ToastUtils.showToast(mainActivity , "请同意协议！！");
					
				}
				break;
			case R.id.imageView1: 
				Wxdialog.dismiss();
				break;

			}
		} catch (Exception e) {

		}

	}
}
