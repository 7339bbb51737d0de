/*
 * Validates a transfer form. onCreate reads the PAY0 available balance from sp and shows it.
 * onClick checks the phone, then the amount, then the amount against the balance, and stops at the
 * first failure with a toast.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.CommUtil;

import java.math.BigDecimal;

/**
 * Transfer by phone number: the funds account's available balance, the payee's phone and the
 * amount, checked on "next". No server call named in the code makes a transfer, so a valid entry
 * ends with that message.
 */
public class TurnOutMoney1Activity extends BaseActivity implements View.OnClickListener {
	private EditText et_tel, et_money;
	/**
	 * Available balance as text. onCreate ensures it parses, so the BigDecimal comparison in
	 * onClick cannot fail on it.
	 */
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_turn_out_money1);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_money = (EditText) findViewById(R.id.et_money);
		balance = sp.getString("PAY0_avlBal", "0.00");
		// A saved balance that is not a number counts as none saved.
		try {
			new BigDecimal(balance);
		} catch (NumberFormatException e) {
			balance = "0.00";
		}
		((TextView) findViewById(R.id.tv_balance)).setText("可转出余额：" + balance + " 元");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			finish();
			return;
		}
		String money = et_money.getText().toString().trim();
		if (!CommUtil.isMp(et_tel.getText().toString().trim())) {
			showToast("手机号错误！");
		} else if (!CommUtil.isNumberCanWithDot(money) || new BigDecimal(money).signum() == 0) {
			showToast("请输入正确的转账金额");
		} else if (new BigDecimal(money).compareTo(new BigDecimal(balance)) > 0) {
			showToast("可转出余额不足");
		} else {
			showToast("暂未开通转账服务");
		}
	}
}
