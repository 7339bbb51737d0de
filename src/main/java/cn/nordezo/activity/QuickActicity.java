/*
 * Collects a payment amount on a number pad, loads the merchant's payment channels and creates a
 * payment order for the channel the user picks. On creation, init wires the keys and starts
 * QueryMerFeeInfoTask, which fills itemArr (gateType 1, the bank card list) and itemArr1 (gateType
 * 2, the scan list) and presets gateId and liqType from the first bank card row. Keys append to
 * the tempnum string, which is written into the EditText; the TextWatcher trims it to two decimals
 * and mirrors it on the pay button. Picking a channel in the bottom sheet built by dialog sets
 * gateId and liqType and calls setPrice, which checks the amount and runs NorRecvTask. That task
 * creates the order, fetches QR code data, and then opens a web pay page or the QR page depending
 * on gateId.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.ProgressDialogUtil;
import cn.nordezo.R;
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
 * 快速收款入口
 */
public class QuickActicity extends BaseActivity implements View.OnClickListener {

	private Button seven, eight, nine, six, four, five, three, one, two, zero,
			dian, twozero, btn_money, btn_back;
	private View lay_money, ac, main_ac1, record, payee;
	private boolean isOperation = false;
	/**
	 * Typed amount as a plain string, built by addNum and shortened by singleDelete; it starts
	 * empty and is written into editText after each change.
	 */
	private String tempnum = "";
	private String carNo;
	/**
	 * Fixed order remark, passed as the second NorRecvTask parameter and sent as ordRemark.
	 */
	private String ordRemark = "货款";
	/**
	 * Sent unchanged as the receivablesi request field; no code in this class reassigns it, so it
	 * stays "1".
	 */
	private String receivablesi = "1";
	/**
	 * Channel and settlement code ("T0" or "T1") used for the order; set from the first bank card
	 * row after the fee query, and again when a row is tapped in the channel sheet.
	 */
	private String gateId;
	private String liqType;
	private SharedPreferences sp;
	private EditText editText;
	/**
	 * Never assigned in this class, so setPrice sends both coordinates as "0.0".
	 */
	private double longitude;
	private double latitude;
	private QuickActicity quickActicity;
	protected ProgressDialogUtil dg;
	/**
	 * Amount text as validated by setPrice, passed on to the next screen as the "showValue" extra.
	 */
	private String showValue;
	private final int sdk = android.os.Build.VERSION.SDK_INT;
	private Dialog dialog;
	private Dialog dialog1;
	private TextView tv_yinlian;
	private TextView tv_saoma;
	/**
	 * Channel rows for the bank card sheet (gateType "1"); itemArr1 below holds the scan sheet
	 * rows (gateType "2"). Both are filled once by QueryMerFeeInfoTask and used directly as
	 * SimpleAdapter data.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> itemArr1 = new ArrayList<HashMap<String, String>>();
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_layout);
		quickActicity = this;
		// dg must exist before init runs, because init starts QueryMerFeeInfoTask and its
		// onPreExecute shows this dialog.
		dg = new ProgressDialogUtil(quickActicity, R.style.ProgressDialog);
		dg.setCanceledOnTouchOutside(false);
		init();
	}

	private void init() {
		sp = getSharedPreferences("pos", Context.MODE_PRIVATE);
		editText = (EditText) findViewById(R.id.tv_price);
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
		record = findViewById(R.id.main_t1_record);
		lay_money = findViewById(R.id.lay_money);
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
		ac.setOnClickListener(this);
		main_ac1.setOnClickListener(this);
		// Reads the merchant id saved under "merId" in the "pos" preferences, or "" if none was
		// stored, and passes it to the fee query.
		String merId = sp.getString("merId", "");
		btn_back = (Button) findViewById(R.id.button1);
		btn_back.setOnClickListener(this);
		new QueryMerFeeInfoTask().execute(new String[] { merId });
		tv_yinlian = (TextView) findViewById(R.id.kbb_quick_tv_yinlian);
		tv_yinlian.setOnClickListener(this);
		tv_saoma = (TextView) findViewById(R.id.kbb_quick_tv_saoma);
		tv_saoma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any exception raised by a handler below is caught and dropped, so a failing click just
		// has no effect.
		try {
			switch (v.getId()) {
			case R.id.button1:
				finish();
				break;
			case R.id.main_t1_record:
				// 进入交易信息流水页面
				Intent intent = new Intent(quickActicity, PayListActivity.class);
				// Passes "money1" as the Money_type extra to PayListActivity.
				intent.putExtra("Money_type", "money1");
				startActivity(intent);
				break;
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
			case R.id.button_zero:
				// Here button_zero appends "." and button_dian appends "0"; the view ids and the
				// characters they add are paired as written.
				addNum(".");
				setIsOperationTrue();
				break;
			case R.id.button_dian:
				addNum("0");
				setIsOperationTrue();
				break;
			case R.id.button_zero1:
				// Adds two characters at once, so addNum's length check counts both of them.
				addNum("00");
				setIsOperationTrue();
				break;
			case R.id.main_ac:
				singleDelete();
				break;
			case R.id.main_ac1:
				clear();
				break;
			// "1" shows the bank card channels (itemArr) and "2" the scan channels (itemArr1) in
			// the bottom sheet.
			case R.id.kbb_quick_tv_yinlian:// 银行卡
				dialog("1");
				break;
			case R.id.kbb_quick_tv_saoma:// 扫码
				dialog("2");
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Each edit, including the setText calls from addNum, singleDelete and clear, fires
			// this callback, so the pay button always shows the current field text.
			btn_money.setText("去收款￥    " + s);
			String str = editText.getText().toString().trim();
			if (str.equals("")) {

			}
			if (s.toString().contains(".")) {
				// Counts the digits after the first dot. For "12.345", indexOf(".") is 2 and 6 - 1
				// - 2 = 3, which is more than 2, so the text is cut to subSequence(0, 5) =
				// "12.34".
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					// tempnum is overwritten too, so later keys and deletes continue from the
					// trimmed value. The setText below fires this callback again, but "12.34"
					// gives 5 - 1 - 2 = 2 and stops the trimming.
					tempnum = s.toString();
					editText.setText(s);
					editText.setSelection(s.length());
					Toast.makeText(quickActicity, "您输入的价格保留两位小数", Toast.LENGTH_SHORT).show();
					Animation shake = AnimationUtils.loadAnimation(
							quickActicity, R.anim.myanim); // 加载动画资源文件
					lay_money.startAnimation(shake); // 给组件播放动画效果
				}
			}
			// substring(0) returns the whole string, so this matches only when the trimmed text is
			// exactly ".", which becomes "0." with the cursor after both characters.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				editText.setText(s);
				editText.setSelection(2);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void singleDelete() {
		try {
			// On an empty buffer the end index is -1, so substring throws; the catch below logs it
			// and the field keeps its text.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception pe) {
			pe.printStackTrace();
			Log.e("dddd", pe.getMessage());
		}
	}

	private void setMyShowValue(String orign) {
		editText.setText(orign);
	}

	private void addNum(String num) {
		// The limit counts characters of tempnum, including a dot, and a key that would pass 10
		// adds nothing. The buffer is kept apart from the EditText, and deletes and clears work on
		// this buffer.
		if (tempnum.length() + num.length() > 10) {
			Toast.makeText(quickActicity, "金额不可大于10位！", Toast.LENGTH_SHORT)
					.show();
			Animation shake = AnimationUtils.loadAnimation(quickActicity,
					R.anim.myanim); // 加载动画资源文件
			lay_money.startAnimation(shake); // 给组件播放动画效果

			return;
		}
		tempnum = tempnum + num;
		setMyShowValue(tempnum);
	}

	private void clear() {
		tempnum = "";
		// The field is emptied by setText, which also resets the pay button label through the
		// TextWatcher.
		setMyShowValue("");
	}

	private void setIsOperationTrue() {
		isOperation = true;
	}

	public void setPrice() {
		// Reads the EditText, not tempnum, so any trimming done by the TextWatcher is already
		// applied.
		String price = editText.getText().toString();
		if (null == price || "".equals(price)) {
			Toast.makeText(quickActicity, "请输入充值金额！", Toast.LENGTH_SHORT)
					.show();
			editText.setFocusable(true);
			Animation shake = AnimationUtils.loadAnimation(quickActicity,
					R.anim.myanim); // 加载动画资源文件
			lay_money.startAnimation(shake); // 给组件播放动画效果
			return;
		} else if (price.equals("0") || price.equals("00")) {
			Toast.makeText(quickActicity, "输入金额不能为0", Toast.LENGTH_SHORT).show();
			Animation shake = AnimationUtils.loadAnimation(quickActicity,
					R.anim.myanim); // 加载动画资源文件
			lay_money.startAnimation(shake); // 给组件播放动画效果
			return;
		} else if ("0.00".equals(price)) {
			ToastUtils.showToast(quickActicity, "输入的金额不能为0.00");
			Animation shake = AnimationUtils.loadAnimation(quickActicity,
					R.anim.myanim); // 加载动画资源文件
			lay_money.startAnimation(shake); // 给组件播放动画效果
			return;
		} else if (!CommUtil.isNumberCanWithDot(price)) {
			Toast.makeText(quickActicity, "充值金额不是标准的金额格式",
					Toast.LENGTH_SHORT).show();
			editText.setFocusable(true);
			Animation shake = AnimationUtils.loadAnimation(quickActicity,
					R.anim.myanim); // 加载动画资源文件
			lay_money.startAnimation(shake); // 给组件播放动画效果
			return;
		}
		showValue = price;
		// The amount sent to the server is the CommUtil.getCurrencyFormt result, while the text as
		// typed is kept in showValue for display.
		String transAmt = CommUtil.getCurrencyFormt(price);
		// Positional order read by NorRecvTask: amount, remark, settlement code, card type (fixed
		// "X"), receivablesi, longitude, latitude, gate id.
		new NorRecvTask().execute(new String[] { transAmt, ordRemark, liqType,
				"X", receivablesi, longitude + "", latitude + "", gateId });
	}

	/**
	 * Fetches the merchant's channels and fees for the merId in params[0] and sorts them into
	 * itemArr and itemArr1. The result map carries respCode and respDesc: "999" for the "999999"
	 * network sentinel from HttpRequest, "998" for any exception (including a missing JSON key),
	 * or the server's own code.
	 */
	class QueryMerFeeInfoTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			dg.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				int recordSum = 0;
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("merId", params[0]);
				String url = Constants.server_host
						+ Constants.server_queryMerFeeInfo_url;
				String resp = HttpRequest.getResponse(url, paramMap);
				if ("999999".equals(resp)) {// 网络异常
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				}
				JSONTokener jsonTokener = new JSONTokener(resp);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				HashMap<String, String> gateListItem;
				if (respCode.equals("000")) {

					String totalNum = jsonObject.getString("totalNum");
					// When totalNum is 0 or less, no rows are built and recordSum stays 0, yet the
					// server's respCode is still returned.
					if (Integer.parseInt(totalNum) > 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("merFeeInfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject gate = jsonArray.getJSONObject(i);
							recordSum = jsonArray.length();
							// Each gate yields up to two rows: a same-day row ("D+0", settlement
							// code "T0", feeRateT0) and a next-day row ("T+1", "T1", feeRateT1).
							// The fee is shown with "%" appended under the key feeRateT0 in both
							// rows, which is the key the list layout binds.
							gateListItem = new HashMap<String, String>();
							gateListItem.put("gateId", gate.getString("gateId"));
							gateListItem
									.put("liqType", "D+0");
							gateListItem.put("liqTypei", "T0");
							gateListItem.put("t0Stat", gate.getString("t0Stat"));
							gateListItem
									.put("gateName", gate.getString("gateName"));
							gateListItem.put("maxAmt", gate.getString("maxAmt"));
							gateListItem.put("feeRateT0",
									gate.getString("feeRateT0") + "%");

							HashMap<String, String> gateListItem1 = new HashMap<String, String>();
							gateListItem1
									.put("gateId", gate.getString("gateId"));
							gateListItem1
									.put("liqType", "T+1");
							gateListItem1.put("liqTypei", "T1");
							gateListItem.put("t0Stat",
									gate.getString("t1Stat"));
							gateListItem1.put("gateName",
									gate.getString("gateName"));
							gateListItem1.put("maxAmt",
									gate.getString("maxAmt"));
							gateListItem1.put("feeRateT0",
									gate.getString("feeRateT1") + "%");

							String t0Stat = gate.getString("t0Stat");
							String t1Stat = gate.getString("t1Stat");
							String gateType = gate.getString("gateType");
							// A row is listed only when its stat is "Y", and only for gateType "1"
							// or "2"; gates of any other type are dropped.
							if ("Y".equals(t0Stat)) {
								if (gateType.equals("1")) {
									itemArr.add(gateListItem);
								} else if (gateType.equals("2")) {
									itemArr1.add(gateListItem);
								}
							}

							if ("Y".equals(t1Stat)) {
								if (gateType.equals("1")) {
									itemArr.add(gateListItem1);
								} else if (gateType.equals("2")) {
									itemArr1.add(gateListItem1);
								}
							}

						}
						// 移除 zlnfc 通道，移除后从头重新扫描
						for (int i = 0; i < itemArr.size(); i++) {
							HashMap<String, String> map2 = itemArr.get(i);
							String gateId = map2.get("gateId");
							if (gateId != null && gateId.equals("zlnfc")) {
								itemArr.remove(i);
								i = -1;
							}
						}
					}
				}
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				// recordSum is the size of the last merFeeInfo array read, not the number of rows
				// kept after filtering.
				map.put("recordSum", String.valueOf(recordSum));
			} catch (Exception e) {
				e.printStackTrace();
				// 系统异常
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			dg.dismiss();
			// "008" opens LoginActivity; any code other than "008" and "000" is shown as a toast.
			if ("008".equals(respCode)) {
				Intent intent = new Intent(quickActicity, LoginActivity.class);
				startActivity(intent);
			} else if ("000".equals(respCode)) {
				try {
					SharedPreferences.Editor editor = sp.edit();
					// Stores the first bank card gate under "gateId" and "gateName" in the "pos"
					// preferences.
					editor.putString("gateId", itemArr.get(0).get("gateId"));
					editor.putString("gateName", itemArr.get(0).get("gateName"));
					editor.commit();
					// This picks the first bank card row as the default gate. If itemArr is empty,
					// get(0) throws, the exception is caught, and gateId, liqType and the saved
					// gate keep their earlier values.
					HashMap<String, String> map = itemArr.get(0);
					gateId = map.get("gateId").toString();
					liqType = map.get("liqTypei").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.showToast(quickActicity, respDesc);
			}
		}
	}

	/**
	 * Runs a payment in two requests. The first creates the order and returns transSeqId and
	 * credNo; the second sends those two values to the QR code endpoint and adds codeUrl and
	 * qrCodeUrl. A failure in either step overwrites respCode and respDesc, so the caller sees
	 * only the last status.
	 */
	class NorRecvTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			dg.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");
			try {
				HashMap<String, String> payMap = new HashMap<String, String>();
				payMap.put("merId", merId);
				payMap.put("loginId", loginId);
				// credNo for the create request comes from CommUtil.getTime(); the server's credNo
				// from the response then replaces it in the result map.
				payMap.put("credNo", CommUtil.getTime());
				payMap.put("sessionId", sessionId);
				payMap.put("transAmt", params[0]);
				payMap.put("ordRemark", params[1]);
				payMap.put("liqType", params[2]);
				payMap.put("cardType", params[3]);
				payMap.put("receivablesi", params[4]);
				payMap.put("longitude", params[5]);
				payMap.put("latitude", params[6]);
				payMap.put("gateId", params[7]);
				payMap.put("clientModel", android.os.Build.MODEL);// 设备型号
				payMap.put("appId", Constants.APPID);
				String url = Constants.server_host
						+ Constants.server_createpay_url;
				String resp = HttpRequest.getResponse(url, payMap);
				if ("999999".equals(resp)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				}
				JSONTokener jsonTokener = new JSONTokener(resp);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				// A non-"000" create response returns at once, so the QR step never runs without a
				// transSeqId.
				if (!respCode.equals("000")) {
					return map;
				}
				map.put("transSeqId", jsonObject.getString("transSeqId"));
				map.put("credNo", jsonObject.getString("credNo"));
				map.put("transAmt", jsonObject.getString("transAmt"));
				map.put("transFee", jsonObject.getString("transFee"));
			} catch (Exception e) {
				e.printStackTrace();
				// 系统异常
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
				return map;
			}
			String transSeqId = map.get("transSeqId");
			String credNo = map.get("credNo");
			// 第二步
			try {
				HashMap<String, String> payMap = new HashMap<String, String>();
				payMap.put("merId", merId);
				payMap.put("transSeqId", transSeqId);
				payMap.put("credNo", credNo);
				payMap.put("appId", Constants.APPID);
				String url = Constants.server_host
						+ Constants.server_doQrCode_url;
				String resp = HttpRequest.getResponse(url, payMap);
				if ("999999".equals(resp)) {
					map.put("respCode", "999");
					map.put("respDesc", "请检查网络是否正常");
					return map;
				}
				JSONTokener jsonTokener = new JSONTokener(resp);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				// Even on success the result keeps the first step's transAmt and transFee, which
				// onPostExecute saves.
				if (respCode.equals("000")) {
					map.put("codeUrl", jsonObject.getString("codeUrl"));
					map.put("qrCodeUrl", jsonObject.getString("qrCodeUrl"));

				}
			} catch (Exception e) {
				e.printStackTrace();
				// 系统异常
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			dg.dismiss();
			if ("000".equals(respCode)) {
				try {
					SharedPreferences.Editor editor = sp.edit();
					// Saves the order details under the sms_recv_ keys before leaving this screen;
					// a failure while saving is only logged and does not stop navigation.
					editor.putString("sms_recv_transSeqId",
							result.get("transSeqId")); // 交易流水号
					editor.putString("sms_recv_credNo", result.get("credNo")); // 订单号
					editor.putString("sms_recv_transAmt",
							result.get("transAmt")); // 交易金额
					editor.putString("sms_recv_transFee",
							result.get("transFee")); // 商户交易费率
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String merId = sp.getString("merId", "");
				String transSeqId = result.get("transSeqId");
				String credNo = result.get("credNo");
				String qrUrl = result.get("codeUrl");
				String payUrl = "";

				// Gates outside the iszwGateid list open WebViewMoreoneActivity on the dopay URL
				// with paySrc=nor; listed gates open PayTypeActivity with the doQrCode URL in
				// image mode, plus codeUrl.
				if (!iszwGateid(gateId)) {
					try {
						payUrl = Constants.server_host
								+ Constants.server_dopay_url + "?merId="
								+ merId + "&transSeqId=" + transSeqId
								+ "&credNo=" + credNo + "&paySrc=nor";
						Intent intent = new Intent(quickActicity,
								WebViewMoreoneActivity.class);
						intent.putExtra("type", payUrl);
						intent.putExtra("url", payUrl);
						intent.putExtra("showValue", showValue);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (iszwGateid(gateId)) {
					payUrl = Constants.server_host
							+ Constants.server_doQrCode_url + "?merId="
							+ merId + "&transSeqId=" + transSeqId
							+ "&credNo=" + credNo + "&model=images";
					Intent intent = new Intent(quickActicity,
							PayTypeActivity.class);
					intent.putExtra("type", "type");
					intent.putExtra("url", payUrl);
					intent.putExtra("codeurl", qrUrl);
					Log.i("wang", "gateid:" + gateId);
					if (gateId.equals("alipay")) {
						Log.i("wang", "是支付宝");
					} else {
						Log.i("wang", "bu支付宝");
					}
					// iszfb is true only for the "alipay" gate; the other listed gates pass false.
					if (gateId.equals("alipay")) {
						intent.putExtra("iszfb", true);
					} else {
						intent.putExtra("iszfb", false);
					}
					intent.putExtra("showValue", showValue);
					startActivity(intent);
				} else if (receivablesi == "4") {

					payUrl = Constants.server_host
							+ Constants.server_dopay_url + "?merId=" + merId
							+ "&transSeqId=" + transSeqId + "&credNo="
							+ credNo + "&paySrc=nor" + "&cardNo="
							+ carNo + "&appId=" + Constants.APPID;
					Intent intent = new Intent(quickActicity,
							WebViewMoreoneActivity.class);
					intent.putExtra("type", payUrl);
					intent.putExtra("showValue", showValue);
					intent.putExtra("url", payUrl);
					quickActicity.startActivity(intent);

				}

			} else {
				Toast.makeText(quickActicity, respDesc, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	private void dialog(String zt) {

		LayoutInflater inflater = LayoutInflater.from(quickActicity);
		View layout = inflater.inflate(R.layout.dialog_collection_channel, null);

		dialog1 = new Dialog(quickActicity, R.style.ActionSheetDialogStyle);
		dialog1.setContentView(layout);
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 保证水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;

		// 设置显示位置
		wl.x = 0;
		wl.y = 0;

		window.setAttributes(wl);
		dialog1.show();
		ImageView iv_delect = (ImageView) layout.findViewById(R.id.share_delect);
		ListView quick_list = (ListView) layout
				.findViewById(R.id.list_data_rate);

		iv_delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		SimpleAdapter adapter = null;
		if (zt.equals("1")) {
			adapter = new SimpleAdapter(this, itemArr,
					R.layout.list_item_rate, new String[] { "gateName",
							"liqType", "feeRateT0", "maxAmt" }, new int[] {
							R.id.tv_pay_type, R.id.tv_t0_t1, R.id.tv_rate,
							R.id.tv_maxAmt });
		} else if (zt.equals("2")) {
			adapter = new SimpleAdapter(this, itemArr1,
					R.layout.list_item_rate, new String[] { "gateName",
							"liqType", "feeRateT0", "maxAmt" }, new int[] {
							R.id.tv_pay_type, R.id.tv_t0_t1, R.id.tv_rate,
							R.id.tv_maxAmt });
		}
		quick_list.setAdapter(adapter);
		quick_list.setItemsCanFocus(false);
		quick_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Tapping a row copies its gateId and settlement code into the activity fields and then
		// calls setPrice. The sheet is dismissed even when setPrice rejects the amount.
		quick_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				gateId = map.get("gateId").toString();
				liqType = map.get("liqTypei").toString();
				setPrice();
				// 取消dialog
				dialog1.dismiss();

			}
		});
	}

	/**
	 * Returns true only for the five gate ids listed, which are the ones sent to the QR payment
	 * screen; every other gate gets false and goes to the web pay page.
	 */
	private Boolean iszwGateid(String gateid) {
		if (gateid.equals("alipay") || gateid.equals("ryfpaywx")
				|| gateid.equals("swiftwx") || gateid.equals("weixin")
				|| gateid.equals("eciticwx")) {
			return true;
		} else {
			return false;
		}
	}
}
