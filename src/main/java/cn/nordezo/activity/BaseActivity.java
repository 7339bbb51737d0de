/*
 * Screens extending this call super.onCreate first to get sp, mContext and a non-cancelable
 * progress dialog, then add themselves to allActivity. onDestroy removes them, and propmptExit
 * finishes all listed screens. answer turns a server reply into a typed object or a toast.
 */
package cn.nordezo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import cn.dialog.CustomDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import cn.nordezo.util.ToastUtils;

/**
 * Base of the app's screens: the "pos" preferences, a progress dialog, and the list of open
 * screens that leaving the app finishes.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Static, so it is shared by all screens; it holds only the screens that added themselves.
	 */
	public static List<Activity> allActivity = new ArrayList<Activity>();
	protected SharedPreferences sp;
	protected Context mContext;
	protected ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sp = getSharedPreferences("pos", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		// Not cancelable, so back cannot close it while a task runs; the task must hide it.
		dialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		allActivity.remove(this);
		super.onDestroy();
	}

	public void showToast(String text) {
		ToastUtils.showToast(this, text);
	}

	/** A request's answer read as type; null after a toast when there is none or its code is not 000. */
	protected <T> T answer(String response, Class<T> type) {
		// The string 999999 is treated like a missing reply.
		JSONObject json = "999999".equals(response) ? null : JSON.parseObject(response);
		// A reply with respCode 001 and respDesc x toasts x and gives null; with 000, its keys are
		// mapped onto type by name.
		if (json == null || !"000".equals(json.getString("respCode"))) {
			showToast(json == null ? "网络异常" : json.getString("respDesc"));
			return null;
		}
		return json.toJavaObject(type);
	}

	// Swipe-back is not part of this build.
	public void setSwipeBackEnabled(boolean enabled) {
	}

	/** Asks whether to leave the app; yes finishes every open screen. */
	public void propmptExit(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				// Iterates a copy, since finished screens remove themselves from allActivity in
				// onDestroy.
				for (Activity a : new ArrayList<Activity>(allActivity)) {
					a.finish();
				}
				allActivity.clear();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		builder.create().show();
	}
}
