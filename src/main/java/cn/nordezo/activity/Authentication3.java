/*
 * Fills a text view from the intent's extras and two image views from files under getFilesDir, all
 * once in onCreate; the back button only finishes the screen. After the manual entry in
 * AuthenticationActivity, which deletes both files, both image views stay empty.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;

/**
 * Last step of real-name verification: shows the holder and bank card it is given (cardName,
 * cardNo, bankName, bankNo, bankCode) and the card images the scan steps wrote under the files
 * dir. No server call named in the code submits them.
 */
public class Authentication3 extends BaseActivity {
	/** File names, appended to the files dir path, of the scanned ID card and bank card. */
	public static final String cardImage = "/idcard.jpg";
	public static final String bankImage = "/bankcard.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added so the exit prompt can finish it.
		allActivity.add(this);
		setContentView(R.layout.activity_authentication3);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra is concatenated as the text "null"; for example, 开户银行：null（null） shows
		// when no bank was passed.
		Intent in = getIntent();
		((TextView) findViewById(R.id.tv_content)).setText("姓名：" + in.getStringExtra("cardName")
				+ "\n身份证号：" + in.getStringExtra("cardNo")
				+ "\n开户银行：" + in.getStringExtra("bankName") + "（" + in.getStringExtra("bankCode") + "）"
				+ "\n银行卡号：" + in.getStringExtra("bankNo"));
		// decodeFile gives null for a file that is not there, which leaves the view empty.
		String path = getFilesDir().getPath();
		((ImageView) findViewById(R.id.iv_card)).setImageBitmap(BitmapFactory.decodeFile(path + cardImage));
		((ImageView) findViewById(R.id.iv_bank)).setImageBitmap(BitmapFactory.decodeFile(path + bankImage));
	}
}
