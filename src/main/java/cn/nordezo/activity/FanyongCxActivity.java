/*
 * Collects a revenue type and a date range, checks them, and opens the result screen with the
 * choices as extras. Tapping the type row or the date rows opens a dialog. The single date picker
 * writes its answer to the start or to the end depending on dateType, which the click sets before
 * the picker is shown. Each date is stored twice, once as yyyy-MM-dd for range checking and
 * display and once as yyyyMMdd for the extras, and getData reads both forms.
 */
package cn.nordezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.CommUtil;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class FanyongCxActivity extends BaseActivity implements
		OnDateSetListener, View.OnClickListener {
	private Button btn_back, btn_fanyongcx;
	private TextView tv_title, tv_begin_time, tv_end_time, tv_leixing;
	private View lay_begin_time, lay_end_time, lay_leixing;
	private Dialog dialogfl;
	/**
	 * 1 means the picker result goes to the start date and 2 means it goes to the end date;
	 * onClick sets this before showing the picker.
	 */
	private int dateType = 1;
	private TimePickerDialog timePickerDialog;
	private String gateId;
	private String liqType;
	private String begintime;
	private String endtime;
	/**
	 * sf gives the displayed form and the form used for the range check, and sf_1 gives the
	 * compact form sent in the extras; both use the device's default time zone.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sf_1 = new SimpleDateFormat("yyyyMMdd");
	private String gatename;
	private String bankName;
	private String bankCode;
	private String begin;
	private String end;
	private String merId;

	private void getData() {
		if (bankCode == null) {
			showToast("请选择收益类型！");
			return;
		}
		// begintime and begin are set together in onDateSet, and so are endtime and end, so
		// passing these null checks means the parses below have input.
		if (begintime == null) {
			showToast("请选择开始时间！");
			return;
		}
		if (endtime == null) {
			showToast("请选择结束时间");
			return;
		}
		try {
			Date endDate = sf.parse(end);
			Date beginDate = sf.parse(begin);
			int day = CommUtil.getGapCount(beginDate, endDate);
			// The result of getGapCount is taken as a day count: more than 90 refuses the query as
			// too long, and less than 0 refuses it because the end comes before the start.
			if (day > 90 && day >= 0) {
				showToast("只能查询以三个月为区间的返佣交易！");
				return;
			} else if (day < 0) {
				showToast("时间选择错误！");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(this, TestActivity.class);
		// The dates are sent in the yyyyMMdd form, and the type is sent both as its code (fy_jyzt)
		// and as its display name.
		intent.putExtra("fy_jylx", gateId);
		intent.putExtra("fy_jyzt", bankCode);
		intent.putExtra("fy_begin", begintime);
		intent.putExtra("fy_end", endtime);
		intent.putExtra("fy_gatename", gatename);
		intent.putExtra("fy_bankName", bankName);
		startActivity(intent);
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.button1);
		btn_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分润查询");

		lay_leixing = findViewById(R.id.lay_leixing);
		lay_begin_time = findViewById(R.id.lay_begin);
		lay_end_time = findViewById(R.id.lay_end);

		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_begin_time = (TextView) findViewById(R.id.tv_begin);
		tv_end_time = (TextView) findViewById(R.id.tv_end);

		btn_fanyongcx = (Button) findViewById(R.id.btn_fanyongcx);

		btn_fanyongcx.setOnClickListener(this);

		lay_leixing.setOnClickListener(this);
		lay_begin_time.setOnClickListener(this);
		lay_end_time.setOnClickListener(this);

		tv_leixing.setOnClickListener(this);
		tv_begin_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);

		// The earliest selectable date is 315360000000 ms back from now, which is 3650 days of
		// 86400000 ms each, with no leap days counted.
		timePickerDialog = new TimePickerDialog.Builder()
				.setType(Type.YEAR_MONTH_DAY).setTitleStringId("选择日期")
				.setThemeColor(getResources().getColor(R.color.yellow))
				.setMinMillseconds(System.currentTimeMillis() - 315360000000L) // 十年
				.setCallBack(this).build();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_revenue_query);

		allActivity.add(this);
		init();
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		if (dateType == 1) {
			begintime = getDateTo_String(millseconds);
			begin = getDateToString(millseconds);
			tv_begin_time.setText(getDateToString(millseconds));
		} else if (dateType == 2) {
			endtime = getDateTo_String(millseconds);
			end = getDateToString(millseconds);
			tv_end_time.setText(getDateToString(millseconds));
		}
	}

	public String getDateToString(long milSecond) {
		Date date = new Date(milSecond);
		return sf.format(date);
	}

	public String getDateTo_String(long milSecond) {
		Date date = new Date(milSecond);
		return sf_1.format(date);
	}

	private void showBankDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.fanyong_type,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name and the code are read at the same index from two separate
						// arrays, so both arrays must list the types in the same order and have
						// the same length.
						bankName = getResources().getStringArray(
								R.array.fanyong_type)[which];
						bankCode = getResources().getStringArray(
								R.array.fanyong_type_1)[which];
						tv_leixing.setText(bankName);

					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.lay_leixing:
			case R.id.tv_leixing:
				showBankDialog();
				break;
			case R.id.lay_begin:
			case R.id.tv_begin:
				// Both date rows share one picker instance, so dateType is the only thing that
				// tells onDateSet which field to fill.
				dateType = 1;
				timePickerDialog.show(getSupportFragmentManager(),
						"year_month_day");
				break;
			case R.id.lay_end:
			case R.id.tv_end:
				dateType = 2;
				timePickerDialog.show(getSupportFragmentManager(),
						"year_month_day");
				break;
			case R.id.button1:
				finish();
				break;
			case R.id.btn_fanyongcx:
				getData();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}
}
