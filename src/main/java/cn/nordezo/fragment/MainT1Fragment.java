/*
 * Runs a numeric keypad screen where a merchant enters an amount and starts a scan-to-pay
 * collection. On creation, QueryMerFeeInfoTask asks the server for the merchant's fee rates per
 * gateway and fills itemArr with one row per enabled gateway and settlement type, preselecting the
 * first row. Keypad clicks build the amount string tempnum, which is mirrored into editText; the
 * field's watcher trims it to two decimals and copies it onto btn_money. The collect key validates
 * the amount and opens a bottom dialog listing itemArr. Choosing a row sets gateId and liqType and
 * calls setPrice, which validates again and runs NorRecvTask; that task makes two server calls,
 * stores the returned serial numbers in the "pos" preferences, and opens a payment web page or a
 * QR code screen depending on gateId.
 */
package cn.nordezo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.dialog.ProgressDialogUtil;
import cn.nordezo.R;
import cn.nordezo.activity.LoginActivity;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.PayListActivity;
import cn.nordezo.activity.PayTypeActivity;
import cn.nordezo.activity.WebViewMoreoneActivity;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keypad state lives in tempnum and editText. The selected channel lives in gateId and liqType,
 * which the rate query and the dialog write and setPrice and NorRecvTask read.
 */
public class MainT1Fragment extends Fragment implements View.OnClickListener {
	private EditText editText;// 显示用户输入的金额
	private ImageView one, two, three, four, five, six, seven, eight, nine, zero, dian, twozero;
	private Button btn_money, btn_back;
	private View t1Layout, lay_money, record, payee, statusBarView, ac, main_ac1;
	private MainAct mainActivity;
	private boolean isOperation = false;// 是否操作计算器按钮
	/**
	 * Kept in step with editText: addNum, singleDelete and clear edit it and push it to the field,
	 * and the watcher writes it back when it trims or prefixes the text.
	 */
	private String tempnum = "";// 由用户输入的数字
	private QueryMerFeeInfoTask queryMerFeeInfoTask;// 查询商户可用费率任务
	private NorRecvTask norRecvTask;// 发起收款任务

	protected ProgressDialogUtil dg;
	/**
	 * Sent as params[1] with every payment started from setPrice.
	 */
	private String ordRemark = "货款";// 备注
	/**
	 * Text of editText captured when the collect key passes validation; NorRecvTask forwards it to
	 * the next screen under the extra "showValue".
	 */
	private String showValue;// 在计算器输入的数值

	private SharedPreferences sp;

	/**
	 * gateId and liqType come from a row of itemArr. gateId is sent to the server and decides
	 * which screen follows payment; liqType holds the row's liqTypei value.
	 */
	private String gateId; // 刷卡渠道
	private String liqType;// T0或者T1
	private String receivablesi = "1"; // 收单类型 1：一般收单 2：垫资收单 3：限额收单 4：T1-20收单
	private String carNo; // 卡号 (适用于4：T1-20收单方式)
	private double longitude; // 经纬度
	private double latitude;

	private Dialog dialog;// 弹出费率的dialog
	/**
	 * Rate rows for the selection dialog, filled by QueryMerFeeInfoTask. Each map holds gateId,
	 * liqType (display text), liqTypei, t0Stat, gateName, maxAmt and feeRateT0.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();

	private final int sdk = Build.VERSION.SDK_INT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.main_t1_layout, null);
		mainActivity = (MainAct) getActivity();
		dg = new ProgressDialogUtil(mainActivity, R.style.ProgressDialog);
		dg.setCanceledOnTouchOutside(false);// 触屏以外的任何地方，dialog都不会消失
		// init must run after t1Layout is set, because every view lookup in it goes through
		// t1Layout. It must also run after dg exists, because the rate query it starts shows dg in
		// onPreExecute.
		init();
		statusBarView = t1Layout.findViewById(R.id.view);
		// The status-bar spacer view is made visible only from API 19 upward; on older versions it
		// keeps the visibility set in the layout.
		if (sdk >= Build.VERSION_CODES.KITKAT) {
			statusBarView.setVisibility(View.VISIBLE);
		}
		return t1Layout;
	}

	/**
	 * 
	 * 方法介绍：初始化控件<br>
	 */
	private void init() {
		// The same "pos" file supplies merId, loginId and sessionId to the tasks.
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		editText = (EditText) t1Layout.findViewById(R.id.tv_price);
		editText.addTextChangedListener(mTextWatcher);

		one = (ImageView) t1Layout.findViewById(R.id.button_one);
		two = (ImageView) t1Layout.findViewById(R.id.button_two);
		three = (ImageView) t1Layout.findViewById(R.id.button_three);
		four = (ImageView) t1Layout.findViewById(R.id.button_four);
		five = (ImageView) t1Layout.findViewById(R.id.button_five);
		six = (ImageView) t1Layout.findViewById(R.id.button_six);
		seven = (ImageView) t1Layout.findViewById(R.id.button_seven);
		eight = (ImageView) t1Layout.findViewById(R.id.button_eight);
		nine = (ImageView) t1Layout.findViewById(R.id.button_nine);
		zero = (ImageView) t1Layout.findViewById(R.id.button_zero);
		dian = (ImageView) t1Layout.findViewById(R.id.button_dian);
		twozero = (ImageView) t1Layout.findViewById(R.id.button_zero1);
		btn_money = (Button) t1Layout.findViewById(R.id.btn_money);
		ac = t1Layout.findViewById(R.id.main_ac);
		main_ac1 = t1Layout.findViewById(R.id.main_ac1);
		payee = t1Layout.findViewById(R.id.main_t1_skan);
		record = t1Layout.findViewById(R.id.main_t1_record);
		lay_money = t1Layout.findViewById(R.id.lay_money);
		/* 给键盘添加点击事件 */
		record.setOnClickListener(this);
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
		ac.setOnClickListener(this);// 单键清除
		main_ac1.setOnClickListener(this);// 全清
		payee.setOnClickListener(this);// 去收款
		// merId is read once here and passed as the query task's only parameter.
		String merId = sp.getString("merId", "");
		btn_back = (Button) t1Layout.findViewById(R.id.button1);
		btn_back.setVisibility(View.GONE);
		btn_back.setOnClickListener(this);
		/********************************* 开始调用相关任务 ***************************************/
		if (CommUtil.isConnected(mainActivity)) {
			// The rate query runs only when CommUtil reports a connection; otherwise itemArr stays
			// empty and the dialog opened later lists no rows.
			queryMerFeeInfoTask = new QueryMerFeeInfoTask();
			queryMerFeeInfoTask.execute(merId);
		} else {
			ToastUtils.showToast(mainActivity, "您当前手机没有网络");
		}
	}

	/**
	 * 
	 * 方法介绍：金额输入监听，同步显示到收款按钮并限制小数位数<br>
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every text change refreshes the collect button label with the current text,
			// including changes made by the setText calls inside this watcher.
			btn_money.setText("去收款￥    " + s);
			if (editText.getText().toString().trim().equals("")) {
			}
			// 小数点后只能输入两位小数
			if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
				// Example: "12.345" has its point at index 2 and three digits after it, so
				// subSequence(0, 5) keeps "12.34". The setText below fires this watcher again, but
				// the shortened text no longer has more than two decimals, so the branch does not
				// repeat. tempnum is updated as well, so the next key press appends to the trimmed
				// value.
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				tempnum = s.toString();
				editText.setText(s);
				editText.setSelection(s.length());
				Toast.makeText(mainActivity, "您输入的价格保留两位小数", Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
				lay_money.startAnimation(shake);
			}
			// .前面插入0
			if (s.toString().trim().substring(0).equals(".")) {
				// When the whole text is a lone point, it becomes "0." with the cursor after the
				// point at index 2. tempnum follows, so later digits build values such as "0.5".
				s = "0" + s;
				tempnum = s.toString();
				editText.setText(s);
				editText.setSelection(2);
			}
		}
	};

	/**
	 * 
	 * 方法介绍：设置界面价格<br>
	 */
	private void setMyShowValue(String val) {
		// Setting the text triggers mTextWatcher, which may trim the value and update tempnum.
		editText.setText(val);
	}

	/***
	 * 
	 * 方法介绍：计算并获取用户输入的数值<br>
	 */
	private void addNum(String add) {
		// The limit counts characters of tempnum, including the point: a key that would pass 10
		// characters adds nothing.
		if (tempnum.length() + add.length() > 10) {
			// Example: tempnum "123456789" (9 characters) plus "00" gives 11. The key is refused
			// with a toast and a shake of lay_money, and tempnum is left unchanged.
			Toast.makeText(mainActivity, "金额不可大于10位！", Toast.LENGTH_SHORT).show();
			Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
			this.lay_money.startAnimation(shake);
			return;
		}
		tempnum = tempnum + add;
		setMyShowValue(tempnum);
	}

	/**
	 * 
	 * 方法介绍：全部清空<br>
	 */
	private void clear() {
		tempnum = "";
		setMyShowValue("");

	}

	/**
	 * 
	 * 方法介绍：删除单个数字<br>
	 */
	private void singleDelete() {
		try {
			// On an empty tempnum, substring(0, -1) throws StringIndexOutOfBoundsException. It is
			// caught and logged, so neither tempnum nor the field changes.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("dddd", e.getMessage());
		}
	}

	/**
	 * 
	 * 方法介绍：标记用户已点击计算器按键<br>
	 */
	private void setIsOperationTrue() {
		isOperation = true;
	}

	/* 实现点击事件 */
	@Override
	public void onClick(View v) {
		try {
			// Digit keys append through addNum and set isOperation. The two clear keys edit
			// tempnum, the collect key validates and opens the rate dialog, and the record key
			// opens PayListActivity. Any exception from a handler is caught by the outer catch and
			// ignored.
			switch (v.getId()) {
			case R.id.button_one:// 数字1
				addNum("1");
				setIsOperationTrue();
				break;
			case R.id.button_two:// 数字2
				addNum("2");
				setIsOperationTrue();
				break;
			case R.id.button_three:// 数字3
				addNum("3");
				setIsOperationTrue();
				break;
			case R.id.button_four:// 数字4
				addNum("4");
				setIsOperationTrue();
				break;
			case R.id.button_five:// 数字5
				addNum("5");
				setIsOperationTrue();
				break;
			case R.id.button_six:// 数字6
				addNum("6");
				setIsOperationTrue();
				break;
			case R.id.button_seven:// 数字7
				addNum("7");
				setIsOperationTrue();
				break;
			case R.id.button_eight:// 数字8
				addNum("8");
				setIsOperationTrue();
				break;
			case R.id.button_nine:// 数字9
				addNum("9");
				setIsOperationTrue();
				break;
			// The mapping follows the view ids: the view with id button_zero appends the point,
			// and the view with id button_dian, below, appends 0.
			case R.id.button_zero:// 小数点
				addNum(".");
				setIsOperationTrue();
				break;
			case R.id.button_dian:// 数字0
				addNum("0");
				setIsOperationTrue();
				break;
			// The two zeros are added in one step and count as 2 characters toward the length
			// limit in addNum.
			case R.id.button_zero1:// 数字00
				addNum("00");
				setIsOperationTrue();
				break;
			case R.id.main_ac:// 清除单个
				singleDelete();
				break;
			case R.id.main_ac1:// 全部清除
				clear();
				break;
			case R.id.main_t1_skan: // 手机扫码收款
				// The collect flow reads the field rather than tempnum, so the checks apply to the
				// text after any trimming by the watcher.
				showValue = editText.getText().toString();
				if (showValue == null || "".equals(showValue)) {
					Toast.makeText(mainActivity, "请输入充值金额！", Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
					lay_money.startAnimation(shake);
					return;
				} else { // 判断输入的金额是否为数值型
					// The checks run in this order: empty text, then CommUtil.isNumberCanWithDot,
					// then the exact strings "0" and "0.00". "00" passes here and is refused later
					// in setPrice.
					if (!CommUtil.isNumberCanWithDot(showValue)) {
						Toast.makeText(mainActivity, "充值的金额不是标准的金额格式！", Toast.LENGTH_SHORT).show();
						editText.setFocusable(true);
						// 输入金额不规范时，view抖动提示
						Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
						lay_money.startAnimation(shake);
						return;
					} else {
						if ("0".equals(showValue)) {
							ToastUtils.showToast(mainActivity, "输入的金额不能为0");
							Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
							lay_money.startAnimation(shake);
							return;
						} else {
							if ("0.00".equals(showValue)) {
								ToastUtils.showToast(mainActivity, "输入的金额不能为0.00");
								Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
								lay_money.startAnimation(shake);
								return;
							}
						}
						// Only the rate dialog opens here; payment starts when a row in it is
						// chosen, which calls setPrice.
						dialog();
					}
				}
				break;
			case R.id.main_t1_record:// 跳转到交易记录
				Intent intent = new Intent(mainActivity, PayListActivity.class);
				intent.putExtra("Money_type", "money1");
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A still-running query or payment is cancelled. AsyncTask then skips onPostExecute, which
		// would otherwise touch dg and mainActivity, or start a screen, after the fragment is gone;
		// the query's progress dialog is closed here instead.
		if (queryMerFeeInfoTask != null && queryMerFeeInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
			queryMerFeeInfoTask.cancel(true);
			dg.dismiss();
		}
		if (norRecvTask != null && norRecvTask.getStatus() != AsyncTask.Status.FINISHED) {
			norRecvTask.cancel(true);
		}
	}

	/******************************** 设置Dialog *************************************************/
	private void dialog() {

		/** 获取手机屏幕的宽带和高度 **/
		int mScreenWidth = mainActivity.getWindowManager().getDefaultDisplay().getWidth();
		int mScreenHeight = mainActivity.getWindowManager().getDefaultDisplay().getHeight();
		View outerView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog, null);

		// A new Dialog is built on every call and stored in the dialog field, which both the close
		// button and the item click dismiss.
		dialog = new Dialog(mainActivity, R.style.ActionSheetDialogStyle);
		dialog.setContentView(outerView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Example: a 1920-pixel-tall screen gives a dialog height of 960 + 150 = 1110 pixels,
		// anchored to the bottom and spanning the full width.
		params.height = mScreenHeight/2 + 150;
		params.x = 0; // 新位置X坐标
		params.y = 0; // 新位置Y坐标
		window.setAttributes(params); // 使参数生效
		dialog.show();

		ListView goodList = (ListView) outerView.findViewById(R.id.list_data_rate);
		Button share_delect = (Button) outerView.findViewById(R.id.share_delect);

		share_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}); // 点击关闭dialog

		// The four keys map row values to the four text views. feeRateT0 carries the rate of both
		// T0 and T1 rows, already suffixed with a percent sign.
		SimpleAdapter sim_adapter = new SimpleAdapter(mainActivity, itemArr, R.layout.list_item_rate, new String[] { "gateName", "liqType", "feeRateT0", "maxAmt" },
				new int[] { R.id.tv_pay_type, R.id.tv_t0_t1, R.id.tv_rate, R.id.tv_maxAmt });
		goodList.setAdapter(sim_adapter);
		// 设置此属性，不设置是没法点击ListView子项的
		goodList.setItemsCanFocus(false);
		// 不设置为多选的话，ListView的头部无法获取焦点
		goodList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		goodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				// The clicked item is the map stored in itemArr, so its liqTypei value, not the
				// display value liqType, becomes the field liqType that is sent to the server.
				HashMap<String, String> data = (HashMap<String, String>) listView.getItemAtPosition(position);
				gateId = data.get("gateId").toString();
				liqType = data.get("liqTypei").toString();
				// setPrice runs before the dialog closes and reads editText again, so the amount
				// validated in onClick is checked a second time.
				setPrice();
				dialog.dismiss();
			}
		});
	}

	/********************************* 查询商户的可用费率 *************************************************/
	class QueryMerFeeInfoTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			// dg is dismissed in onPostExecute, or in onDestroy if the task is cancelled first.
			dg.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> res = new HashMap<String, String>();
			try {
				// 查询商户的可用费率
				HashMap<String, String> queryMer = new HashMap<String, String>();
				queryMer.put("merId", params[0]);
				String url = Constants.server_host + Constants.server_queryMerFeeInfo_url;
				String response = HttpRequest.getResponse(url, queryMer);
				// A response of "999999" from HttpRequest.getResponse is treated as a network
				// failure and mapped to respCode "999" without parsing.
				if ("999999".equals(response)) {
					res.put("respCode", "999");
					res.put("respDesc", "网络异常");
					return res;
				}
				JSONTokener jsonTokener = new JSONTokener(response);
				// A parse error, a missing key or a non-object response throws and lands in the
				// catch below, which reports respCode "998". Rows already added to itemArr before
				// the error stay in it.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				// recordSum stays "0" unless the merFeeInfo array has elements, in which case it
				// ends as the array length; onPostExecute does not read it.
				String recordSum = "0";

				if (respCode.equals("000")) {
					// 查询成功
					int totalNum = Integer.parseInt(jsonObject.getString("totalNum"));
					if (totalNum > 0) { // 取出所有支持的支付渠道
						JSONArray assJSON = jsonObject.getJSONArray("merFeeInfo");
						for (int i = 0; i < assJSON.length(); i++) {
							JSONObject assJSONObject = assJSON.getJSONObject(i);
							recordSum = assJSON.length() + "";
							// Each gateway yields up to two rows. Map t0Row holds the D+0 row with
							// liqTypei "T0". Map t1Row holds the T+1 row with liqTypei "T1". Both
							// store their rate under "feeRateT0" so one adapter column serves
							// both.
							HashMap<String, String> t0Row = new HashMap<String, String>();
							t0Row.put("gateId", assJSONObject.getString("gateId"));
							t0Row.put("liqType", "D+0");// 展示给用户看的到账方式
							t0Row.put("liqTypei", "T0");
							t0Row.put("t0Stat", assJSONObject.getString("t0Stat"));// 是否支持D+0渠道
							t0Row.put("gateName", assJSONObject.getString("gateName"));
							t0Row.put("maxAmt", assJSONObject.getString("maxAmt"));//单笔限额
							t0Row.put("feeRateT0", assJSONObject.getString("feeRateT0") + "%");
							HashMap<String, String> t1Row = new HashMap<String, String>();
							t1Row.put("gateId", assJSONObject.getString("gateId"));
							t1Row.put("liqType", "T+1");// 展示给用户看的到账方式
							t1Row.put("liqTypei", "T1");
							t1Row.put("t0Stat", assJSONObject.getString("t1Stat"));
							t1Row.put("gateName", assJSONObject.getString("gateName"));
							t1Row.put("maxAmt", assJSONObject.getString("maxAmt")+"");
							t1Row.put("feeRateT0", assJSONObject.getString("feeRateT1") + "%");
							// t0渠道、t1渠道状态为Y时才展示
							String t0Stat = assJSONObject.getString("t0Stat");
							String t1Stat = assJSONObject.getString("t1Stat");
							// A gateway adds its T0 row only when t0Stat is "Y" and its T1 row
							// only when t1Stat is "Y". A gateway can therefore add zero, one or
							// two rows, with T0 first.
							if ("Y".equals(t0Stat)) {
								itemArr.add(t0Row);
							}
							if ("Y".equals(t1Stat)) {
								itemArr.add(t1Row);
							}
						}
						//去除zlnfc刷卡【刷卡类型中】
						for (int k = 0; k < itemArr.size(); k++) {
							String zlnfc_gateId = itemArr.get(k).get("gateId");
							if (zlnfc_gateId != null && zlnfc_gateId.equals("zlnfc")) {
								itemArr.remove(k);
								// Setting k to -1 makes the loop's k++ restart the scan at 0 after
								// remove shifts later rows left, so every row whose gateId is
								// "zlnfc" is removed.
								k=-1;
							}
						}
					}
				}
				res.put("respCode", respCode);
				res.put("respDesc", respDesc);
				res.put("recordSum", recordSum);
			} catch (Exception e) {
				e.printStackTrace();
				res.put("respCode", "998");
				res.put("respDesc", "系统异常");
			}
			return res;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> res) {
			super.onPostExecute(res);
			String respCode = res.get("respCode");
			String respDesc = res.get("respDesc");
			dg.dismiss();
			// Code "008" opens LoginActivity and skips both the toast and the default selection.
			if ("008".equals(respCode)) {
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				startActivity(intent);
				return;
			}
			if ("000".equals(respCode)) {
				try {
					// 查询成功后，保存渠道信息（默认选中的第一项）
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("gateId", itemArr.get(0).get("gateId"));
					editor.putString("gateName", itemArr.get(0).get("gateName"));
					editor.commit();
					// Rows are preselected from the first entry of itemArr. If itemArr is empty,
					// get(0) throws, the exception is caught, and gateId, liqType and the saved
					// channel info keep their previous values.
					HashMap<String, String> data = itemArr.get(0); // 默认选中第一项
					gateId = data.get("gateId").toString();
					liqType = data.get("liqTypei").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any code other than "000" and "008" is shown as a toast of respDesc, including
				// the local codes "999" and "998".
				ToastUtils.showToast(mainActivity, respDesc);
			}
		}
	}

	/**
	 * 
	 * 方法描述：在计算器中输入数值后，去收款时调用<br>
	 */
	public void setPrice() {
		// Called from the dialog's item click. It reads the field rather than tempnum and uses the
		// gateId and liqType already chosen.
		String tempnumber = editText.getText().toString();// 用户输入的金额
		if (tempnumber == null || "".equals(tempnumber)) {
			// 请输入充值金额
			Toast.makeText(mainActivity, "请输入充值金额！", Toast.LENGTH_SHORT).show();
			editText.setFocusable(true);
			Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
			this.lay_money.startAnimation(shake);
		} else {
			// The exact forms refused here are "", "0", "00" and "0.00", each with a shake of
			// lay_money; the format check comes after these.
			if (tempnumber.equals("0") || tempnumber.equals("00")) {
				// 输入金额不能为0或者00
				Toast.makeText(mainActivity, "输入金额不能为0", Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
				lay_money.startAnimation(shake);
				return;
			} else {
				if ("0.00".equals(tempnumber)) {
					ToastUtils.showToast(mainActivity, "输入的金额不能为0.00");
					Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
					lay_money.startAnimation(shake);
					return;
				}
				// 判断输入的金额是否为数值型
				if (!CommUtil.isNumberCanWithDot(tempnumber)) {
					Toast.makeText(mainActivity, "充值金额不是标准的金额格式", Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					// 输入金额不规范时，view抖动提示
					Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.myanim);
					lay_money.startAnimation(shake);
					return;
				}
				// 去掉", . 元"等字符
				String transAmt = CommUtil.getCurrencyFormt(tempnumber);
				// cardType is fixed as "X" for this flow.
				String cardType = "X";
				// 判断是否有网络连接（无线or有线）
				if (CommUtil.isConnected(mainActivity)) {
					norRecvTask = new NorRecvTask();
					// NorRecvTask reads params[0] to params[7] in exactly this order: transAmt,
					// ordRemark, liqType, cardType, receivablesi, longitude, latitude and gateId.
					// The coordinates are sent as the string form of the doubles, for example
					// "0.0" while they keep their default value.
					norRecvTask.execute(transAmt, ordRemark, liqType, cardType, receivablesi, longitude + "", latitude + "", gateId);
				} else {
					// 提示网络未连接
					ToastUtils.showToast(mainActivity, "您当前手机没网络");
				}
			}
		}
	}

	/****************************************************** 发起扫码支付任务  ********************************************************/

	class NorRecvTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		/**
		 * No progress dialog is shown while the payment task runs.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			String url = null;
			HashMap<String, String> transData = new HashMap<String, String>();

			// Credentials are read from the "pos" preferences on the background thread; a missing
			// key yields an empty string.
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");

			/** 第一步：发起扫码支付任务 **/
			String credNo = null;// 流水号
			// transSeqId and credNo from the first response feed the second request. They stay
			// null only on paths that return early.
			String transSeqId = null;// 第二接口使用
			try {
				HashMap<String, String> recv = new HashMap<String, String>();
				recv.put("merId", merId);
				recv.put("loginId", loginId);
				// The request's credNo is generated locally by CommUtil.getTime; the credNo
				// returned in the response is the one later steps use.
				recv.put("credNo", CommUtil.getTime());
				recv.put("sessionId", sessionId);
				recv.put("transAmt", params[0]);
				recv.put("ordRemark", params[1]);
				recv.put("liqType", params[2]);
				recv.put("cardType", params[3]);
				recv.put("receivablesi", params[4]);
				recv.put("longitude", params[5]);
				recv.put("latitude", params[6]);
				recv.put("gateId", params[7]);
				recv.put("clientModel", android.os.Build.MODEL); // 接入网关的手机型号
				recv.put("appId", Constants.APPID);
				url = Constants.server_host + Constants.server_createpay_url;
				String response = HttpRequest.getResponse(url, recv);
				// 调用接口失败处理
				if ("999999".equals(response)) {
					transData.put("respCode", "999");
					transData.put("respDesc", "网络异常");
					return transData;
				}
				JSONTokener jsonTokener = new JSONTokener(response);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

				// 取出第一接口返回的值
				String rescode = jsonObject.getString("respCode");// 交易状态码
				String respDesc = jsonObject.getString("respDesc");// 中文信息描述
				transData.put("respCode", rescode);
				transData.put("respDesc", respDesc);
				// Only code "000" continues to the second call. Any other code returns at once
				// with the server's respCode and respDesc.
				if (rescode.equals("000")) {
					transData.put("transSeqId", jsonObject.getString("transSeqId")); // 返回支付流水id
					transData.put("credNo", jsonObject.getString("credNo"));// 第二接口使用
					transData.put("transAmt", jsonObject.getString("transAmt"));// 显示给用户看的金额
					transData.put("transFee", jsonObject.getString("transFee"));// 交易手续费
					transSeqId = jsonObject.getString("transSeqId");
					credNo = jsonObject.getString("credNo");
				} else {
					return transData;
				}
			} catch (Exception e) {
				e.printStackTrace();
				transData.put("respCode", "998");
				transData.put("respDesc", "系统异常");
				return transData;
			}

			/** 第二步：执行二维码支付任务 **/
			try {
				// The second call asks for QR code data for the transaction created above, sending
				// merId, transSeqId, credNo and the app id.
				HashMap<String, String> doQrCode = new HashMap<String, String>();
				doQrCode.put("merId", merId);
				doQrCode.put("transSeqId", transSeqId);
				doQrCode.put("credNo", credNo);
				doQrCode.put("appId", Constants.APPID);

				url = Constants.server_host + Constants.server_doQrCode_url;
				String response = HttpRequest.getResponse(url, doQrCode);
				// 调用接口失败处理
				if ("999999".equals(response)) {
					transData.put("respCode", "999");
					transData.put("respDesc", "请检查网络是否正常");
					return transData;
				}
				JSONTokener jsonTokener = new JSONTokener(response);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

				String rescode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				// respCode and respDesc are overwritten, so the result reports the second call's
				// outcome. transSeqId, credNo, transAmt and transFee from the first call stay in
				// the map.
				transData.put("respCode", rescode);
				transData.put("respDesc", respDesc);
				if (rescode.equals("000")) {
					// 获取二维码支持渠道
					String qrCodeUrl = jsonObject.getString("qrCodeUrl");
					String codeUrl = jsonObject.getString("codeUrl");
					transData.put("qrCodeUrl", qrCodeUrl);
					transData.put("codeUrl", codeUrl);
				} else {
					return transData;
				}
			} catch (Exception e) {
				e.printStackTrace();
				transData.put("respCode", "998");
				transData.put("respDesc", "系统异常");
				return transData;
			}
			return transData;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Any code other than "000" ends in a toast and no screen change, whether it came from
			// either call or is the local "999" or "998".
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// 如果请求失败，则提示错误信息
			if (!"000".equals(respCode)) {
				Toast.makeText(mainActivity, respDesc, Toast.LENGTH_SHORT).show();
				return;
			} else {
				try {
					// 保存数据
					SharedPreferences.Editor editor = sp.edit();
					// On success, the serial numbers, amount and fee are stored in the "pos"
					// preferences under keys with the sms_recv_ prefix.
					editor.putString("sms_recv_transSeqId", result.get("transSeqId"));// 流水
					editor.putString("sms_recv_credNo", result.get("credNo"));// 流水第二接口
					editor.putString("sms_recv_transAmt", result.get("transAmt"));// 交易金额
					editor.putString("sms_recv_transFee", result.get("transFee"));// 交易手续费
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String merId = sp.getString("merId", "");
			String credNo = result.get("credNo");
			String transSeqId = result.get("transSeqId");
			String codeUrl = result.get("codeUrl");
			// The gateId captured when the row was picked decides the next screen. Ids accepted by
			// iszwGateid go to PayTypeActivity with a QR image URL; all others go to
			// WebViewMoreoneActivity with the pay page URL.
			if (!iszwGateid(gateId)) {
				// 非支付宝、微信渠道，打开支付网页
				try {
					// 拼接url
					String url = Constants.server_host + Constants.server_dopay_url;
					// Example: merId M1, transSeqId 55 and credNo C9 give server_host +
					// server_dopay_url + "?merId=M1&transSeqId=55&credNo=C9&paySrc=nor". The same
					// URL is put under both "type" and "url".
					String AcctUrl = url + "?merId=" + merId + "&transSeqId=" + transSeqId + "&credNo=" + credNo + "&paySrc=nor";
					Intent intent = new Intent(mainActivity, WebViewMoreoneActivity.class);
					intent.putExtra("type", AcctUrl);
					intent.putExtra("url", AcctUrl);
					intent.putExtra("showValue", showValue);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (iszwGateid(gateId)) {
				String resurl = Constants.server_host + Constants.server_doQrCode_url;
				// 微信或者支付宝隐藏键盘布局并显示生成的二维码
				String showQrcode = resurl + "?merId=" + merId + "&transSeqId=" + transSeqId + "&credNo=" + credNo + "&model=images";
				String qrCodeUrl = result.get("qrCodeUrl");
				// PayTypeActivity receives three extras: the doQrCode URL with model=images, the
				// codeUrl from the second response, and iszfb, which is true only when gateId is
				// "alipay".
				Intent showQrcodeIntent = new Intent(mainActivity, PayTypeActivity.class);
				showQrcodeIntent.putExtra("type", "type");
				showQrcodeIntent.putExtra("url", showQrcode);
				showQrcodeIntent.putExtra("codeurl", codeUrl);
				if (gateId.equals("alipay")) {
					showQrcodeIntent.putExtra("iszfb", true);
				} else {
					showQrcodeIntent.putExtra("iszfb", false);
				}
				showQrcodeIntent.putExtra("showValue", showValue);
				startActivity(showQrcodeIntent);
			} else {
				// 根据收单方式处理
				if (receivablesi == "2") { // 垫资收单
				} else if (receivablesi == "3") { // 限额收单
				} else if (receivablesi == "4") { // T1-20收单
					String resurl = Constants.server_host + Constants.server_dopay_url;
					final String AcctUrl = resurl + "?merId=" + merId + "&transSeqId=" + transSeqId + "&credNo=" + credNo + "&paySrc=nor" + "&cardNo=" + carNo;
					Intent intent = new Intent(mainActivity, WebViewMoreoneActivity.class);
					intent.putExtra("type", AcctUrl);
					intent.putExtra("url", AcctUrl);
					startActivity(intent);

				}
			}
		}

	}

	/**
	 * 
	 * 方法描述：判断是否是支付宝、微信支付<br>
	 */
	private Boolean iszwGateid(String gateId) {
		// Returns true for exactly the five gateway ids listed and false for any other string. A
		// null gateId makes the first equals call throw NullPointerException.
		if (gateId.equals("alipay") || gateId.equals("ryfpaywx") || gateId.equals("swiftwx") || gateId.equals("weixin") || gateId.equals("eciticwx")) {
			return true;
		} else {
			return false;
		}
	}
}
