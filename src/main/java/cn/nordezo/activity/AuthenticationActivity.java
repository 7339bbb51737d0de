/*
 * Checks the typed fields in order and toasts the first failure. On success it clears any scanned
 * images, passes the values to Authentication3 and finishes, so going back from there skips this
 * form.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cn.nordezo.R;

import java.io.File;

/**
 * Real-name verification by hand instead of by scan: name, ID number, bank (R.array.bank_name)
 * and card number, checked and handed to Authentication3 in the extras Authentication2 sends.
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name, et_id, et_card;
	private Spinner sp_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_authentication);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_id = (EditText) findViewById(R.id.et_id);
		et_card = (EditText) findViewById(R.id.et_card);
		sp_bank = (Spinner) findViewById(R.id.sp_bank);
	}

	@Override
	public void onClick(View v) {
		// button1 is back; every other registered click is btn_next.
		if (v.getId() == R.id.button1) {
			finish();
			return;
		}
		// Trimmed, so a name made only of spaces counts as empty.
		String name = et_name.getText().toString().trim();
		String id = et_id.getText().toString().trim();
		String card = et_card.getText().toString().trim();
		int bank = sp_bank.getSelectedItemPosition();
		if (name.length() == 0) {
			showToast("请输入姓名");
		} else if (!id.matches("\\d{17}[\\dXx]")) {
			showToast("身份证号格式不正确");
		} else if (!card.matches("\\d{9,}")) {
			showToast("银行卡号格式不正确");
		} else {
			// Images of an earlier scan are not this entry's.
			new File(getFilesDir().getPath() + Authentication3.cardImage).delete();
			new File(getFilesDir().getPath() + Authentication3.bankImage).delete();
			Intent intent = new Intent(this, Authentication3.class);
			intent.putExtra("cardName", name);
			intent.putExtra("cardNo", id);
			// The same spinner position indexes bank_name and bank_code, so the two arrays must
			// list the banks in the same order.
			intent.putExtra("bankName", getResources().getStringArray(R.array.bank_name)[bank]);
			intent.putExtra("bankNo", card);
			intent.putExtra("bankCode", getResources().getStringArray(R.array.bank_code)[bank]);
			startActivity(intent);
			finish();
		}
	}
}
