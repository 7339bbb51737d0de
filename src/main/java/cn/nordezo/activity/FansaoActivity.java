/*
 * Builds a payment amount from an on-screen keypad and passes it on to the scanning screen. Each
 * key press in onClick appends to tempnum through addNum, and setMyShowValue writes tempnum into
 * editText. The text watcher then adjusts what is shown, keeps two decimals at most and turns a
 * lone dot into "0.", and mirrors it on btn_money. The collect button reads the shown text, not
 * tempnum, then checks and formats it before sending it as the "money" extra.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.nordezo.R;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.ToastUtils;

@SuppressWarnings("deprecation")
public class FansaoActivity extends BaseActivity implements View.OnClickListener {
	private Button one, two, three, four, five, six, seven, eight, nine, zero,
			twozero, dian, btn_back;
	private Button btn_money;
	private View ac, main_ac1, payee, record, lay_money;
	/**
	 * 收款显示框
	 */
	private EditText editText;
	private String carNo, gateId, liqType, showValue;
	/**
	 * 存放单个键的所有值
	 */
	private String tempnum = "";
	/**
	 * 备注
	 */
	private String ordRemark = "货款";
	private String receivablesi = "1";
	private boolean isOperation = false;
	private FansaoActivity fansaoActivity;
	private long exitTime = 0;
	private View t1Layout;

	/**
	 * 键盘输入数字
	 */
	private void addNum(String num) {

		// A key that would pass 10 characters is rejected; it is dropped, a toast is shown and the
		// amount row shakes.
		if (tempnum.length() + num.length() > 10) {
			// Example: with nine characters held, "0" makes ten and is accepted, while "00" makes
			// eleven and is rejected; the dot counts toward the limit like any digit.
			Toast.makeText(fansaoActivity, "金额不可大于10位！",
					Toast.LENGTH_SHORT).show();
			Animation shake = AnimationUtils.loadAnimation(fansaoActivity,
					R.anim.myanim);
			lay_money.startAnimation(shake);
			return;
		}

		tempnum += num;

		// The field is always rewritten from the whole of tempnum, so the watcher runs after every
		// accepted key.
		setMyShowValue(tempnum);
	}

	/**
	 * 清除
	 */
	private void clear() {
		tempnum = "";
		setMyShowValue(tempnum);
	}

	/**
	 * 初始化监听
	 */
	private void init() {
		editText = (EditText) findViewById(R.id.tv_price);

		// The watcher is attached before any key listener is set, so every value written to the
		// field passes through it.
		editText.addTextChangedListener(mTextWatcher);

		one = (Button) findViewById(R.id.button_one);
		two = (Button) findViewById(R.id.button_two);
		three = (Button) findViewById(R.id.button_three);
		four = (Button) findViewById(R.id.button_four);
		five = (Button) findViewById(R.id.button_five);
		six = (Button) findViewById(R.id.button_six);
		seven = (Button) findViewById(R.id.button_seven);
		eight = (Button) findViewById(R.id.button_eight);
		nine = (Button) findViewById(R.id.button_nine);
		zero = (Button) findViewById(R.id.button_zero);
		dian = (Button) findViewById(R.id.button_dian);
		twozero = (Button) findViewById(R.id.button_zero1);
		btn_money = (Button) findViewById(R.id.btn_money);
		ac = findViewById(R.id.main_ac);
		main_ac1 = findViewById(R.id.main_ac1);

		payee = findViewById(R.id.main_t1_skan);
		record = findViewById(R.id.main_t1_record);
		lay_money = findViewById(R.id.lay_money);

		record.setOnClickListener(this);

		// One listener, this activity, serves every key and button, and onClick tells them apart
		// by view id.
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		dian.setOnClickListener(this);
		twozero.setOnClickListener(this);
		ac.setOnClickListener(this);
		main_ac1.setOnClickListener(this);
		payee.setOnClickListener(this);

		btn_back = (Button) findViewById(R.id.button1);

		btn_back.setOnClickListener(this);
	}

	/**
	 * 改变输入状态
	 */
	private void setIsOperationTrue() {
		isOperation = true;
	}

	/**
	 * 设置待交易金额
	 */
	private void setMyShowValue(String str) {
		editText.setText(str);
	}

	/**
	 * 单次删除
	 */
	private void singleDelete() {
		try {
			// On an empty amount, substring(0, -1) throws; the exception is caught and logged, and
			// tempnum stays empty.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("dddd", e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while a click is handled is caught and dropped, so the screen
		// simply stays as it was.
		try {
			switch (v.getId()) {
			case R.id.button_one:
				addNum("1");
				setIsOperationTrue();
				break;
			case R.id.button_two:
				addNum("2");
				setIsOperationTrue();
				break;
			case R.id.button_three:
				addNum("3");
				setIsOperationTrue();
				break;
			case R.id.button_four:
				addNum("4");
				setIsOperationTrue();
				break;
			case R.id.button_five:
				addNum("5");
				setIsOperationTrue();
				break;
			case R.id.button_six:
				addNum("6");
				setIsOperationTrue();
				break;
			case R.id.button_seven:
				addNum("7");
				setIsOperationTrue();
				break;
			case R.id.button_eight:
				addNum("8");
				setIsOperationTrue();
				break;
			case R.id.button_nine:
				addNum("9");
				setIsOperationTrue();
				break;
			// The id button_zero appends a dot and the id button_dian appends a zero; the labels
			// in the layout decide what the user sees.
			case R.id.button_zero:
				addNum(".");
				setIsOperationTrue();
				break;
			case R.id.button_dian:
				addNum("0");
				setIsOperationTrue();
				break;
			case R.id.button_zero1:
				// This key adds two characters in one press, so it is the one most likely to hit
				// the 10-character limit.
				addNum("00");
				setIsOperationTrue();
				break;
			case R.id.main_ac:
				singleDelete();
				break;
			case R.id.main_ac1:
				clear();
				break;
			case R.id.main_t1_skan:
				// The amount comes from the displayed text, so any change the watcher made, such
				// as the "0." prefix or cutting to two decimals, is already in it.
				String money = editText.getText().toString();

				if (money == null || "".equals(money)) {

					Toast.makeText(fansaoActivity, "请输入充值金额！",
							Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					return;
				}

				// These checks compare exact strings in a fixed order: empty, then "0" or "00",
				// then "0.00", then the numeric format check.
				if (money.equals("0") || money.equals("00")) {
					Toast.makeText(fansaoActivity, "输入金额不能为0",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if ("0.00".equals(money)) {

					ToastUtils.showToast(fansaoActivity, "输入的金额不能为0.00");
					return;
				}

				if (!CommUtil.isNumberCanWithDot(money)) {

					Toast.makeText(fansaoActivity, "充值金额不是标准的金额格式",
							Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					return;
				}

				// Only an amount that passed every check is formatted and handed on as the "money"
				// extra.
				money = CommUtil.getCurrencyFormt(money);

				Intent intent3 = new Intent(fansaoActivity,
						ScanningActivity.class);
				intent3.putExtra("money", money);
				startActivity(intent3);
				break;

			case R.id.button1:
				finish();
				break;

			case R.id.main_t1_record:

				Intent i = new Intent(fansaoActivity, PayListActivity.class);
				// The list screen is opened with Money_type set to "money1".
				i.putExtra("Money_type", "money1");
				startActivity(i);

				break;

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fansao);
		// The activity keeps a reference to itself, used as the context for toasts, animations and
		// intents; it is set before init so the listeners can use it.
		fansaoActivity = this;
		allActivity.add(fansaoActivity);
		init();

	}

	/**
	 * 监听金额
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The button label takes the raw text on every change, including the changes caused by
			// this watcher's own setText calls.
			btn_money.setText("去收款￥    " + s);

			String money = editText.getText().toString().trim();

			if (money.equals("")) {

				return;

			}
			if (s.toString().contains(".")) {
				// Example: "12.345" has its dot at index 2 and a length of 6, so 6 - 1 - 2 = 3
				// decimals, which is more than 2, and the text is cut at index 5 to "12.34".
				// setText runs this watcher again, and that second pass finds two decimals and
				// stops.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);

					editText.setText(s);
					editText.setSelection(s.length());
					Toast.makeText(fansaoActivity, "您输入的价格保留两位小数", Toast.LENGTH_SHORT).show();
				}
			}
			// substring(0) is the whole string, so this fires only when the trimmed text is just
			// ".", which becomes "0." with the cursor placed after it.
			if (s.toString().trim().substring(0).equals(".")) {

				s = "0" + s;

				editText.setText(s);

				editText.setSelection(2);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
