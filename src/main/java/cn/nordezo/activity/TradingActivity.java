/*
 * Lets the user choose a date window and fetches the server's total transaction amount for it,
 * then animates that total into tv_money. Init sets a default window of the last 60 days. The two
 * date labels open pickers that overwrite beginDate or endDate. btn_tongji reads the stored
 * credentials and starts TotalAmountTask. That task stores totalTransAmt in a field off the main
 * thread. onPostExecute then shows it, or shows a relogin dialog or a toast.
 */
package cn.nordezo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;
import cn.nordezo.view.NumberUtil;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TradingActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private TextView tv_gotime, tv_backtime;
	private NumberUtil tv_money;
	private Button btn_tongji;
	private String beginDate;
	private String endDate,totalTransAmt;
	/**
	 * transStat is fixed at "S" and sent as the request's transStat. merId, loginId and sessionId
	 * are reloaded from sp on each tongji call.
	 */
	private String merId,loginId,sessionId,transStat="S";
	/**
	 * Page values are never changed and are sent as they stand with every request.
	 */
	private int pageNum =1;
	private String pageSize ="10";
	private TradingActivity tradingActivity;
	private void Init() {
		tv_gotime = (TextView) findViewById(R.id.textView2);
		tv_backtime = (TextView) findViewById(R.id.textView4);
		tv_money = (NumberUtil) findViewById(R.id.tv_money);
		btn_tongji = (Button) findViewById(R.id.btn_tongji);
		back = (Button) findViewById(R.id.back);

		tv_gotime.setOnClickListener(this);
		tv_backtime.setOnClickListener(this);
		btn_tongji.setOnClickListener(this);
		back.setOnClickListener(this);

		// The labels and the fields get the same default window through separate calls to the same
		// CommUtil methods.
		tv_gotime.setText(CommUtil.getNextDate(CommUtil.getDate(), -60));
		tv_backtime.setText(CommUtil.getDate());
		//默认初始化起始日期和结束日期
		beginDate = CommUtil.getNextDate(CommUtil.getDate(), -60);
		endDate = CommUtil.getDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading);
		tradingActivity =this;
		allActivity.add(tradingActivity);
		Init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.textView2:
			pickBeginDate(tv_gotime);
			break;
		case R.id.textView4:
			pickEndDate(tv_backtime);
			break;
		case R.id.btn_tongji:
			tongji();
			break;
		}
	}

	/**
	 * Pads to two digits: 3 becomes "03", while 12 stays "12".
	 */
	private String getTime(int time) {
		String date;
		if (time < 10) {
			date = "0" + String.valueOf(time);
		} else {
			date = String.valueOf(time);
		}
		return date;
	}

	/**
	 * The picker opens on today rather than on the current beginDate. Choosing a date overwrites
	 * both the field and the label.
	 */
	private void pickBeginDate(final TextView tv) {

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		/** * 创建一个DatePickerDialog的实例并且让其显示 */
		DatePickerDialog dp = new DatePickerDialog(tradingActivity,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months count from 0, hence the +1. For example, month index 0
						// and day 5 append "01" and then "05" after the year.
						beginDate = String.valueOf(year)+String.valueOf(getTime(monthOfYear + 1))
								+ getTime(dayOfMonth);
						tv.setText(String.valueOf(year)
								+ String.valueOf(getTime(monthOfYear + 1))
								+ getTime(dayOfMonth));
					}
				}, mYear, mMonth, mDay);
		dp.show();
	}

	/**
	 * Mirrors pickBeginDate but writes endDate. Neither picker compares the two dates.
	 */
	private void pickEndDate(final TextView tv) {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		/** * 创建一个DatePickerDialog的实例并且让其显示 */
		DatePickerDialog dp = new DatePickerDialog(tradingActivity,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endDate = String.valueOf(year)+String.valueOf(getTime(monthOfYear + 1))
								+ getTime(dayOfMonth);
						tv.setText(String.valueOf(year)
								+ String.valueOf(getTime(monthOfYear + 1))
								+ getTime(dayOfMonth));
					}
				}, mYear, mMonth, mDay);
		dp.show();
	}
	/**
	 * Credentials are read at click time, so each statistics request uses the values currently in
	 * sp.
	 */
	private void tongji() {
		merId =sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		sessionId = sp.getString("sessionId", "");
		// Argument positions must match the params indices read in doInBackground (0 sessionId
		// through 7 pageSize). Index 2, loginId, is not put into the request.
		new TotalAmountTask().execute(sessionId,merId,loginId,beginDate,endDate,transStat,String.valueOf(pageNum),pageSize);
		
	}
	class TotalAmountTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("sessionId", params[0]);
					paramMap.put("merId",params[1]);
					paramMap.put("beginDate", params[3]);
					paramMap.put("endDate", params[4]);
					paramMap.put("transStat", params[5]);
					paramMap.put("pageNum", params[6]);
					paramMap.put("pageSize",params[7]);
					paramMap.put("clientModel", Build.MODEL);
					hashMap.put("pageNum", params[6]);
					// Unlike TestActivity, the sentinel reply is passed on as respDesc itself, so
					// the toast shows that string.
					String responseStr = HttpRequest.getResponse(Constants.server_host + Constants.server_queryPayList_url, paramMap);

					if ("999999".equals(responseStr)) {
						hashMap.put("respCode", "999");
						hashMap.put("respDesc", responseStr);
						return hashMap;
					}

					// nextValue may return a non-object value. The cast then throws
					// ClassCastException, which the catch-all turns into "999".
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject resData = (JSONObject) jsonParser.nextValue();
					String respCode = resData.getString("respCode");
					String respDesc = resData.getString("respDesc");
					int recordSum = 0;
					// A non-"000" reply returns the server's code and message without reading
					// totalTransAmt.
					if (!respCode.equals("000")) {
						hashMap.put("respCode", respCode);
						hashMap.put("respDesc", respDesc);
						return hashMap;
					}
					hashMap.put("respCode", respCode);
					hashMap.put("respDesc", respDesc);
					// Written from the background thread and read in onPostExecute, which
					// AsyncTask runs after doInBackground has returned.
					totalTransAmt = resData.getString("totalTransAmt");
					hashMap.put("recordSum",String.valueOf(recordSum));
				} catch (Exception e) {
					e.printStackTrace();
					hashMap.put("respCode", "999");
					hashMap.put("respDesc", "");
					return hashMap;
				}
				return hashMap;
		}

		@Override
		protected void onPreExecute() {
			// BaseActivity's dialog stays up for the request. onPostExecute only hides it, and
			// onDestroy dismisses it.
			dialog.show();
		}

		@Override
		protected void onPostExecute(HashMap<String, String> hashMap) {
			super.onPostExecute(hashMap);

			String respCode = hashMap.get("respCode");
			String respDesc = hashMap.get("respDesc");
			dialog.hide();
			// For "008" the dialog cannot be cancelled, so the user must pick relogin, which
			// starts LoginActivity and finishes this screen.
			if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(tradingActivity);
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(tradingActivity,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.create().show();

			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(tradingActivity, respDesc);
			} else {
					// The stored total is parsed as a float and handed to NumberUtil with a format
					// string of two decimal places.
					tv_money.showNumberWithAnimation(Float.valueOf(totalTransAmt), "%1$01.2f");
				}
			}
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
