/*
 * Transfer menu screen. It has a back button, a transfer-records link in the title bar and three
 * entries: phone-number transfer, QR-code transfer and scan transfer. Before opening the scanner,
 * the scan entry checks the camera permission through AndPermission. If the permission is missing,
 * it requests it with code 101, and onRequestPermissionsResult forwards the result to lisner.
 */
package cn.nordezo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.ToastUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class MyToZhuanZhangActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_tel,iv_erweima,iv_sao;
	private Button back;
	private TextView tv_title_name,tv_right;
	private View saoyisao_layout,sjhzhuanzhang_layout,rwmzhuanzhang_layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.myto_zhuanzhang_layout);
		
		initView();
	}

	/**
	 * 初始化页面组件,添加监听事件
	 */
	private void initView() {
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("转账");
		
		sjhzhuanzhang_layout = findViewById(R.id.sjhzhuanzhang_layout);
		rwmzhuanzhang_layout = findViewById(R.id.rwmzhuanzhang_layout);
		saoyisao_layout = findViewById(R.id.saoyisao_layout);
	
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("转账记录");
		
		sjhzhuanzhang_layout.setOnClickListener(this);
		rwmzhuanzhang_layout.setOnClickListener(this);
		saoyisao_layout.setOnClickListener(this);
		tv_right.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		// Exceptions from a click are printed rather than allowed to crash the screen.
		try{
			switch (v.getId()) {
			case R.id.button1:
				finish();
				break;
			case R.id.tv_right:
				//转账记录
				Intent intent = new Intent(MyToZhuanZhangActivity.this,TransferRecordAcitivty.class);
				startActivity(intent);
				break;
			case R.id.sjhzhuanzhang_layout:
				//手机号转账
				Intent intentSJH = new Intent(MyToZhuanZhangActivity.this,TurnOutMoney1Activity.class);
				startActivity(intentSJH);
				break;
			case R.id.rwmzhuanzhang_layout:
				//二维码转账
				Intent intentErweima = new Intent(MyToZhuanZhangActivity.this,ReceivablesActivity.class);
				startActivity(intentErweima);
				break;
			case R.id.saoyisao_layout:
				//扫一扫转账
				if(AndPermission.hasPermission(mContext,Manifest.permission.CAMERA)){
					//intent扫一扫
					Intent intentSaoyisao = new Intent(MyToZhuanZhangActivity.this,ScanningActivity.class);
					startActivity(intentSaoyisao);
				}else{
					AndPermission.with(mContext).requestCode(101).permission(Manifest.permission.CAMERA).send();
				}
				break;
			
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the permission outcome forwarded by onRequestPermissionsResult. On a grant with
	 * code 101 it only shows a toast.
	 */
	private PermissionListener lisner = new PermissionListener() {
	    @Override
	    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
	        //权限申请成功回调
	        //这里可以根据 requestCode 来判断是哪个权限申请成功了
	        if (requestCode == 101) {
	        	ToastUtils.showToast(mContext, "权限获取成功");
	        }
	    }

	    @Override
	    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
	        //权限申请失败的回调
	    	if (AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions)) {
	            //跳转到应用授权界面
	            AndPermission.defaultSettingDialog(mContext, 300).show();
	        }
	    }
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Without this forwarding call, lisner would never receive the permission result.
	    AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, lisner);
	}
}
