/*
 * Covers the transfer menu, transfer by phone and the mine tab's account, rate and bank card
 * screens. Each screen reads the merchant, login, verification state and balance that setUp saves
 * in the "pos" preferences, and the rate and card lists load from the test backend in the
 * background. The camera path goes through a runtime permission request before the scanner can
 * open.
 */
package cn.nordezo.activity;

import static cn.nordezo.AppHost.open;
import static cn.nordezo.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;

/** The transfer menu and its screens, and the mine tab's account, rate and card screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferMineTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() {
		// what the login and the home tab save for the merchant
		RuntimeEnvironment.getApplication().getSharedPreferences("pos", 0).edit().putString("merId", "M0001")
				.putString("loginId", "13800138000").putString("merName", "张三").putString("isAuthentication", "S")
				.putString("PAY0_avlBal", "10.00").commit();
	}

	@Test
	public void transferMenuOpensItsScreensAndAsksForTheCamera() {
		// Each menu row starts one screen; AppHost.next returns the activity the menu started
		// last.
		MyToZhuanZhangActivity menu = open(MyToZhuanZhangActivity.class);
		menu.findViewById(R.id.tv_right).performClick();
		assertTrue(AppHost.next(menu) instanceof TransferRecordAcitivty);
		menu.findViewById(R.id.sjhzhuanzhang_layout).performClick();
		assertTrue(AppHost.next(menu) instanceof TurnOutMoney1Activity);
		menu.findViewById(R.id.rwmzhuanzhang_layout).performClick();
		// The receive-by-code screen shows the saved merchant name and login phone as payee and
		// account.
		assertTrue(texts(AppHost.next(menu)).contains("收款人：张三\n收款账号：13800138000"));

		menu.findViewById(R.id.saoyisao_layout).performClick();
		// Without the camera permission the scan row requests it with code 101.
		assertEquals(101, shadowOf(menu).getLastRequestedPermission().requestCode);
		// the system's permission screen, not the scanner
		assertEquals(null, shadowOf(menu).getNextStartedActivity().getComponent());
		shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The grant is delivered by hand, the way the system would call back after the dialog.
		menu.onRequestPermissionsResult(101, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.saoyisao_layout).performClick();
		// Once granted, the same row opens the scanner directly.
		assertTrue(AppHost.next(menu) instanceof ScanningActivity);
	}

	@Test
	public void transferByPhoneChecksPhoneAmountAndBalance() {
		TurnOutMoney1Activity out = open(TurnOutMoney1Activity.class);
		// Rows run in the order of the checks: bad phone, zero amount, more than the saved balance
		// of 10.00, then a valid request the server turns down.
		String[][] tries = { { "1380013", "5", "手机号错误！" }, { "13900139000", "0", "请输入正确的转账金额" },
				{ "13900139000", "10.01", "可转出余额不足" }, { "13900139000", "10", "暂未开通转账服务" } };
		for (String[] t : tries) {
			((EditText) out.findViewById(R.id.et_tel)).setText(t[0]);
			((EditText) out.findViewById(R.id.et_money)).setText(t[1]);
			out.findViewById(R.id.btn_next).performClick();
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void mineTabAccountRateAndCardScreens() {
		// the seed's gates, NFC closed for both settlements, and the seed's settlement card
		host.backend.store.gates.get(3).t0Stat = host.backend.store.gates.get(3).t1Stat = "N";
		String acct = texts(open(AcctInfoActivity.class));
		// The account screen joins the saved name, merchant id and phone line by line.
		assertTrue(acct, acct.contains("商户名称：张三\n商户编号：M0001\n手机号：13800138000"));
		// The saved state "S" is shown as verified.
		assertTrue(acct.contains("实名认证：已认证"));

		Activity rates = open(RateInformationActivity.class);
		// The list fills in the background, so the test waits for its final row count.
		AppHost.waitFor(() -> ((ListView) rates.findViewById(R.id.lv_rate)).getAdapter().getCount() == 3);
		assertTrue(texts(rates).contains("支付宝\nD+0 费率 0.38%  T+1 费率 0.30%"));

		Activity cards = open(CardManagerActivity.class);
		AppHost.waitFor(() -> ((ListView) cards.findViewById(R.id.lv_card)).getAdapter().getCount() == 1);
		// The card row shows the bank, the holder and the last digits of the card number.
		assertTrue(texts(cards).contains("中国银行\n张三  尾号4567"));
	}
}
