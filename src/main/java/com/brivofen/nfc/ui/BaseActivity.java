/*
 * Base activity for the NFC screens. onCreate fixes the orientation, registers the activity on
 * ActivityStack, sets the subclass's content view and then calls initialize, which sets up the
 * common library, the shared NfcCardReader, the preferences and the loading dialog. onResume and
 * onPause turn the reader's foreground dispatch on and off while managerActive is true, so
 * cardManager must exist before the first onResume. Subclasses also get toast, loading, alert and
 * vibration helpers.
 */
package com.brivofen.nfc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.common.support.common.util.ActivityStack;
import com.android.common.support.common.util.ScreenUtils;
import com.android.common.support.common.volley.VolleyHelper;
import com.melvomex.apdu.NfcCardReader;
import com.brivofen.nfc.ui.widget.LoadingDialog;

/**
 * NFC公共框架类
 * 
 * <p>
 * NFC公共框架类，连接NFC读卡模块
 */
public abstract class BaseActivity extends Activity {

	/** 读卡模块 */
	public NfcCardReader cardManager;
	/** 加载窗口 */
	public LoadingDialog loadingDialog;
	/** 弹出框 */
	public AlertDialog alertDialog;
	/** 缓存信息，查询 */
	protected SharedPreferences preferences;
	protected Context context;
	/** NFC模块是否工作 */
	protected boolean managerActive = true;

	/** 是否按设备固定屏幕方向 */
	protected boolean autoRotate = true;

	/**
	 * Runs after setContentView. A subclass that overrides it without calling super leaves
	 * cardManager and loadingDialog null.
	 */
	protected void initialize(Bundle savedInstanceState) {
		// Starts the common library (AppContext, request queue), which the card reader and the requests use.
		VolleyHelper.initialize(this);
		cardManager = NfcCardReader.getInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
		loadingDialog = new LoadingDialog(this);
	}

	protected abstract View createContentView();

	/**
	 * Works only after initialize, because loadingDialog is created there.
	 */
	public void showLoading(String loadingMsg, Boolean cancelable) {
		loadingDialog.showMessage(loadingMsg);
		loadingDialog.setCancelable(cancelable);
	}

	protected void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * @param msg
	 *            Toast提示信息
	 */
	public void showToast(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();// 弹出提示信息
	}

	public void dismissAlertDialog() {
		if (null != alertDialog) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * 刷卡后震动手机
	 */
	public void vibrate() {
		// Vibrates for 300 ms. VIBRATOR_SERVICE is a static constant, read here through the
		// context set in onCreate.
		Vibrator vibrator = (Vibrator) this.getSystemService(context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStack.getInstance().addActivity(this);
		// autoRotate is read before super.onCreate, so a subclass must clear it in a field
		// initializer or constructor to keep the orientation unlocked.
		if (autoRotate) {
			// 根据设备类型固定屏幕方向
			if (ScreenUtils.isPortraitScreen(this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		// 上下文
		context = this;
		super.onCreate(savedInstanceState);
		// 上下文
		context = this;
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createContentView());
		initialize(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With managerActive false, both onPause and onResume leave foreground dispatch untouched.
		if (managerActive) {
			cardManager.disableForeground(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (managerActive) {
			cardManager.enableForeground(this);
		}
	}

}
