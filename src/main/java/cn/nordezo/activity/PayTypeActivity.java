/*
 * Shows a payment QR code for an amount passed in by the caller, with save, share and pay buttons.
 * onCreate reads url, showValue, codeurl and iszfb from the launching Intent, clears the image
 * caches and calls init. init chooses the Alipay or WeChat look from iszfb and codeurl, then loads
 * the code image from url. The pay button follows the same choice: with iszfb it opens Alipay
 * through the alipayqr scheme with codeurl; otherwise it asks first, then copies codeurl to the
 * clipboard and opens WeChat. Sharing sends a snapshot of the screen to WeChat; the snapshot is
 * inserted into the media store once and then reused.
 */
package cn.nordezo.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordezo.R;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.FlieUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView acct_info_btn_back, iv_ewm, iv_t1;
	private Button btn_bc, btn_fx, btn_fk;
	private TextView tv_t2, tv_con;
	private String title;
	private String transAmt;
	private PayTypeActivity mPayTypeActivity;
	private BitmapUtils bitmapUtils;
	/**
	 * Read with a false default in onCreate, so it is never null when init and paytype unbox it.
	 */
	private Boolean iszfb;
	/**
	 * Media-store Uri of the first screen snapshot. Later shares reuse it, so the shared image
	 * stays the one taken on the first share.
	 */
	private Uri imageUri;
	private String codeUrl;
	private String url;
	/**
	 * Never changed in the code shown, so a save always takes the type 1 branch.
	 */
	private int type=1;

	private void getCode(String url) {
		bitmapUtils.display(iv_ewm, url,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							final Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						iv_ewm.setImageBitmap(bitmap);

						// Rebound on each completed load, replacing the activity listener set in
						// init, whose onClick has no case for this button.
						btn_bc.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
									try {
										if(type==1){
											// Type 1 saves a bitmap of the whole activity view
											// rather than just the loaded code, using an empty
											// folder argument.
											FlieUtils.saveFile(
													CommUtil.convertViewToBitmap(mPayTypeActivity,PayTypeActivity.this), sp.getString("merName", "")
													+ "收款二维码.png", "",
													mPayTypeActivity);
											Toast.makeText(mPayTypeActivity,
													"图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
										}else if(type==2){
											// Type 2 saves the loaded code bitmap itself under a
											// T1 file name.
											FlieUtils.saveFile(
													bitmap, sp.getString("merName", "")
													+ "一码收款T1二维码.png", "",
													mPayTypeActivity);
											Toast.makeText(mPayTypeActivity,
													"图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
										}
										
									} catch (IOException e) {
										e.printStackTrace();
										System.out.println("保存失败");
										Toast.makeText(mPayTypeActivity, "保存失败", Toast.LENGTH_SHORT).show();
									}
								
							}
						});
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {


					}
				});
	}

	private void init() {
		iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
		btn_bc = (Button) findViewById(R.id.btn_bc);
		btn_fx = (Button) findViewById(R.id.btn_fx);
		btn_fk = (Button) findViewById(R.id.btn_fk);
		btn_bc.setOnClickListener(this);
		btn_fx.setOnClickListener(this);
		btn_fk.setOnClickListener(this);
		tv_t2 = (TextView) findViewById(R.id.tv_t2);
		
		tv_t2.setText(transAmt + " 元");
		iv_t1 = (ImageView) findViewById(R.id.iv_t1);
		tv_con = (TextView) findViewById(R.id.tv_con);
		acct_info_btn_back = (ImageView) findViewById(R.id.acct_info_btn_back);
		acct_info_btn_back.setOnClickListener(this);
		// The Alipay look needs both iszfb and a non-empty codeurl. An empty codeurl keeps the
		// layout's default icon and text whatever iszfb is.
		if (iszfb && !TextUtils.isEmpty(codeUrl)) {

			iv_t1.setImageResource(R.drawable.zhifubao);
		btn_fk.setText("点击付款");
		} else if (!TextUtils.isEmpty(codeUrl)) {
			iv_t1.setImageResource(R.drawable.weixinlogo);
			tv_con.setText("1.复制链接打开微信选择好友发送链接并点击即可付款");
		}
		Log.i("wang", "二维码地址" + url);
		getCode(url);
	}

	private void paytype() {
		// Uses the same condition order as init, so the button acts on the app whose logo is
		// shown. With an empty codeurl it does nothing.
		if (iszfb && !TextUtils.isEmpty(codeUrl)) {
			toAliPayScan();
		} else if (!TextUtils.isEmpty(codeUrl)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mPayTypeActivity);
			builder.setTitle("提示");
			builder.setMessage("成功复制链接是否开启微信付款");
			// The "否" (no) label sits on the positive button and "是" (yes) on the negative one, so
			// only the negative button starts weixinpay.
			builder.setPositiveButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setNegativeButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 weixinpay();
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

	private void share_weixin() {
		Intent intent = new Intent();
		intent.setPackage("com.tencent.mm");
		intent.setAction(Intent.ACTION_SEND);
		// The snapshot is inserted into the media store only on the first share of this activity
		// instance.
		if (imageUri == null) {
			imageUri = Uri
					.parse(MediaStore.Images.Media
							.insertImage(getContentResolver(),
									CommUtil.convertViewToBitmap(mPayTypeActivity,
											PayTypeActivity.this), null, null));
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		} else {
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		}

		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * 跳转支付宝
	 */
	private void toAliPayScan() {
		try {
			// codeUrl is appended as the qrcode parameter. If no app handles the scheme,
			// startActivity throws and the catch shows the toast.
			Uri alipayqr = Uri
					.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode="
							+ codeUrl);

			Intent intent = new Intent("android.intent.action.VIEW", alipayqr);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mPayTypeActivity, "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 跳转微信
	 */
	private void weixinpay(){
		try {
			ClipboardManager cmb = (ClipboardManager) mPayTypeActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The link is copied first, so it is on the clipboard even when WeChat can't be
			// opened.
			cmb.setText(codeUrl);
			Intent intent = new Intent();
			// Opens WeChat's launcher activity by explicit component. If that activity is absent,
			// the start call throws and the catch below shows the toast.
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			Toast.makeText(mPayTypeActivity, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT)
					.show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acct_info_btn_back:

			finish();
			break;
		case R.id.btn_fx:
			share_weixin();

			break;
		case R.id.btn_fk:
			// 开启应用
			paytype();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_activity);
		mPayTypeActivity = this;
		bitmapUtils = new BitmapUtils(this);
		// Clears both caches so a code from an earlier payment isn't shown again.
		bitmapUtils.clearDiskCache();
		bitmapUtils.clearCache();
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		transAmt = intent.getStringExtra("showValue");
		codeUrl = intent.getStringExtra("codeurl");
		iszfb = intent.getBooleanExtra("iszfb", false);
		init();
	}
}
