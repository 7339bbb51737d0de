/*
 * Shows one text block built from the "pos" preferences, with each missing value shown as an empty
 * string, and a back button that only finishes the screen.
 */
package cn.nordezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.nordezo.R;

/** Account details from the login and the merchant data the home tab saved. */
public class AcctInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because it sets sp, which the text below reads.
		super.onCreate(savedInstanceState);
		// Registered so the exit prompt in BaseActivity finishes this screen too;
		// BaseActivity.onDestroy removes it again.
		allActivity.add(this);
		setContentView(R.layout.activity_acct_info);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The same states as the mine tab's settlement-card row: S verified, I under review.
		String auth = sp.getString("isAuthentication", "");
		((TextView) findViewById(R.id.tv_content)).setText("商户名称：" + sp.getString("merName", "")
				+ "\n商户编号：" + sp.getString("merId", "")
				+ "\n手机号：" + sp.getString("loginId", "")
				+ "\n身份证号：" + sp.getString("certId", "")
				+ "\n会员等级：" + sp.getString("merTypeName", "")
				+ "\n所属渠道：" + sp.getString("chnlName", "")
				+ "\n上级商户：" + sp.getString("highMerName", "")
				+ "\n开通日期：" + sp.getString("openDate", "")
				+ "\n实名认证：" + ("S".equals(auth) ? "已认证" : "I".equals(auth) ? "审核中" : "未认证"));
	}
}
