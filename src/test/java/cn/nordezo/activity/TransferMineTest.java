package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.nordezo.AppHost;
import cn.nordezo.R;

/** The transfer menu and its screens, and the mine tab's account, rate and card screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferMineTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.startBackend();
		// what the login and the home tab save for the merchant
		RuntimeEnvironment.getApplication().getSharedPreferences("pos", 0).edit().putString("merId", "M0001")
				.putString("loginId", "13800138000").putString("merName", "张三").putString("isAuthentication", "S")
				.putString("PAY0_avlBal", "10.00").commit();
	}

	/** Opens the screen with the intent its caller builds. */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	@After
	public void tearDown() {
		// the screens' requests end here, not in the next test
		AppHost.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	private static String texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	private static Map<String, String> row(String... pairs) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
		}
		return m;
	}

	@Test
	public void transferMenuOpensItsScreensAndAsksForTheCamera() {
		MyToZhuanZhangActivity menu = open(MyToZhuanZhangActivity.class);
		menu.findViewById(R.id.tv_right).performClick();
		assertTrue(AppHost.next(menu) instanceof TransferRecordAcitivty);
		menu.findViewById(R.id.sjhzhuanzhang_layout).performClick();
		assertTrue(AppHost.next(menu) instanceof TurnOutMoney1Activity);
		menu.findViewById(R.id.rwmzhuanzhang_layout).performClick();
		assertTrue(texts(AppHost.next(menu)).contains("收款人：张三\n收款账号：13800138000"));

		menu.findViewById(R.id.saoyisao_layout).performClick();
		assertEquals(101, shadowOf(menu).getLastRequestedPermission().requestCode);
		// the system's permission screen, not the scanner
		assertEquals(null, shadowOf(menu).getNextStartedActivity().getComponent());
		shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		menu.onRequestPermissionsResult(101, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.saoyisao_layout).performClick();
		assertTrue(AppHost.next(menu) instanceof ScanningActivity);
	}

	@Test
	public void transferByPhoneChecksPhoneAmountAndBalance() {
		TurnOutMoney1Activity out = open(TurnOutMoney1Activity.class);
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
		// queryMerFeeInfo (the collect issue's) and queryMerLiqCard (the home tab's) answered here
		// until their endpoints join this branch
		backend.on("queryMerFeeInfo.do", r -> Backend.ok("merFeeInfo", Arrays.asList(
				row("gateId", "weixin", "gateName", "微信", "t0Stat", "Y", "feeRateT0", "0.60", "t1Stat", "N", "feeRateT1", "0.38"),
				row("gateId", "quickpay", "gateName", "银联快捷", "t0Stat", "N", "feeRateT0", "0.70", "t1Stat", "N", "feeRateT1", "0.50"))));
		backend.on("queryMerLiqCard.do", r -> Backend.ok("totalNum", "1", "ordersInfo", Arrays.asList(
				row("openBankName", "工商银行", "openAcctName", "张三", "openAcctId", "6222020200001234", "cardType", r.get("cardType")))));
		String acct = texts(open(AcctInfoActivity.class));
		assertTrue(acct, acct.contains("商户名称：张三\n商户编号：M0001\n手机号：13800138000"));
		assertTrue(acct.contains("实名认证：已认证"));

		Activity rates = open(RateInformationActivity.class);
		AppHost.waitFor(() -> ((ListView) rates.findViewById(R.id.lv_rate)).getAdapter().getCount() == 1);
		assertTrue(texts(rates).contains("微信\nD+0 费率 0.60%"));

		Activity cards = open(CardManagerActivity.class);
		AppHost.waitFor(() -> ((ListView) cards.findViewById(R.id.lv_card)).getAdapter().getCount() == 1);
		assertTrue(texts(cards).contains("工商银行\n张三  尾号1234"));
	}
}
