/*
 * Robolectric tests drive the collect tab of the main screen after a real login against the test
 * backend: the keypad builds the amount in the tv_price field, the collect button opens a sheet of
 * gate rows, and picking a row creates an order and starts the next screen. The helpers are
 * layered: press taps key ids on the cached tab view, pick adds the choice of row, and collect
 * adds the activity that gets started. Every test relies on setUp having selected the tab and
 * waited for its progress dialog to close. Afterwards the tests read host.backend.store to check
 * the order the server recorded.
 */
package cn.nordezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;
import cn.dialog.ProgressDialogUtil;
import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.PayListActivity;
import cn.nordezo.activity.PayTypeActivity;
import cn.nordezo.activity.WebViewMoreoneActivity;

/** The 收款 tab (MainT1Fragment) and the screens it opens: PayTypeActivity and the pay page. */
@RunWith(RobolectricTestRunner.class)
public class CollectTabTest {
	/**
	 * The rule supplies the test backend; its store holds the orders and merchants the assertions
	 * compare with, and backend.url() is the base every expected server link starts with.
	 */
	@Rule
	public final AppHost host = new AppHost();
	private MainAct main;
	/**
	 * Root view of the collect tab, cached once in setUp; every key press and field read goes
	 * through it, so a test that rebuilt the tab would keep pressing the old view.
	 */
	private View tab;

	@Before
	public void setUp() {
		// Each test starts from a fresh login, so an amount typed in one test never reaches the
		// orders of another.
		main = AppHost.login("13800138000", "abc123");
		((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).selectTab(3);
		// Tab index 3 of the bottom bar holds MainT1Fragment; the wait needs the fragment, its
		// view and no open progress dialog, so the first key press lands on a tab that has
		// finished loading.
		AppHost.waitFor(() -> fragment() != null && fragment().getView() != null && !loading());
		tab = fragment().getView();
	}

	/**
	 * Returns the first MainT1Fragment the activity's fragment manager holds, or null while none
	 * is attached, which keeps the waitFor in setUp polling instead of failing.
	 */
	private MainT1Fragment fragment() {
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainT1Fragment) {
				return (MainT1Fragment) f;
			}
		}
		return null;
	}

	/**
	 * True while any shown dialog is a ProgressDialogUtil that is still showing; dialogs that were
	 * shown and then dismissed are skipped by the isShowing check.
	 */
	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialogUtil && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clicks each id in the given order on the tab view; an id that is not in that view makes
	 * findViewById return null, and the click then throws.
	 */
	private void press(int... keys) {
		for (int k : keys) {
			tab.findViewById(k).performClick();
		}
	}

	private String amount() {
		return ((EditText) tab.findViewById(R.id.tv_price)).getText().toString();
	}

	/** Types the amount, opens the channel sheet and picks the row of that gate and settlement. */
	private void pick(int[] keys, String gateName, String liqType) {
		// Keys are typed first; an empty array leaves the amount already in the field, so a test
		// can open a second order for the same amount.
		press(keys);
		press(R.id.main_t1_skan);
		// After the collect tap the channel sheet is the latest dialog; each list item is a map
		// keyed by gateName, liqType and the rate fields.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_data_rate);
		for (int i = 0; i < list.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
			if (row.get("gateName").equals(gateName) && row.get("liqType").equals(liqType)) {
				// The row is chosen by position and id, both equal to i, with no item view, and
				// that is enough to reach the list's item click listener.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached when no row matches the pair, so a gate missing from the sheet fails with its
		// name instead of clicking the wrong row.
		throw new AssertionError("no row " + gateName + " " + liqType);
	}

	private <T extends android.app.Activity> T collect(int[] keys, String gateName, String liqType) {
		pick(keys, gateName, liqType);
		// The activity type comes from the caller's variable, so a gate that opens a different
		// screen fails with a ClassCastException where the result is assigned.
		return AppHost.next(main);
	}

	/**
	 * Typed one after another, these keys give the field text "12.5", as the first test checks.
	 */
	private static final int[] AMOUNT_12_5 = { R.id.button_one, R.id.button_two, R.id.button_zero, R.id.button_five };

	@Test
	public void channelSheetListsOpenGatesAndQrGateOpensTheOrdersCode() {
		// With the field still empty, the collect tap only shows the toast asking for an amount.
		press(R.id.main_t1_skan);
		assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
		press(AMOUNT_12_5);
		assertEquals("12.5", amount());
		press(R.id.main_t1_skan);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_data_rate);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
			rows.append(row.get("gateName")).append(' ').append(row.get("liqType")).append(' ')
					.append(row.get("feeRateT0")).append(' ').append(row.get("maxAmt")).append(';');
		}
		// weixin has no T+1 open; zlnfc is left out of the collect sheet.
		assertEquals("支付宝 D+0 0.38% 5000;支付宝 T+1 0.30% 5000;微信 D+0 0.38% 5000;银联快捷 D+0 0.60% 20000;"
				+ "银联快捷 T+1 0.55% 20000;", rows.toString());
		// The sheet is closed through its share_delect view; collect below opens it again.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_delect).performClick();

		// The amount typed earlier is still in the field, so no keys are pressed; the fee 0.05
		// checked next is 12.50 at the row's 0.38%, which is 0.0475, stored with two decimals.
		PayTypeActivity pay = collect(new int[0], "支付宝", "D+0");
		// The new order is the last one in the store.
		Order o = host.backend.store.orders.get(host.backend.store.orders.size() - 1);
		assertEquals("12.50 0.05 T0 alipay I M0001", o.transAmt + " " + o.transFee + " " + o.liqType + " " + o.gateId
				+ " " + o.transStat + " " + o.merId);
		// The QR screen gets two links in its intent: the image at doQrCode.do with model=images
		// and the pay link at doPay.do, both tied to the order by transSeqId and credNo.
		Intent in = pay.getIntent();
		assertEquals(host.backend.url() + "doQrCode.do?merId=M0001&transSeqId=" + o.transSeqId + "&credNo=" + o.credNo
				+ "&model=images", in.getStringExtra("url"));
		assertEquals(host.backend.url() + "doPay.do?merId=M0001&transSeqId=" + o.transSeqId + "&credNo=" + o.credNo,
				in.getStringExtra("codeurl"));
		assertTrue(in.getBooleanExtra("iszfb", false));
		assertEquals("12.5 元", ((TextView) pay.findViewById(R.id.tv_t2)).getText().toString());
		assertEquals("1.长按保存二维码，打开支付宝扫一扫即可付款", ((TextView) pay.findViewById(R.id.tv_con)).getText().toString());
		// The order's transSeqId is saved in the pos preferences under sms_recv_transSeqId.
		assertEquals(o.transSeqId, main.getSharedPreferences("pos", 0).getString("sms_recv_transSeqId", ""));
		// A second order for the same amount, through the other D+0 wallet row, opens
		// PayTypeActivity again but with a different instruction line.
		PayTypeActivity wechat = collect(new int[0], "微信", "D+0");
		assertEquals("1.复制链接打开微信选择好友发送链接并点击即可付款", ((TextView) wechat.findViewById(R.id.tv_con)).getText().toString());
	}

	@Test
	public void keypadKeepsTwoDecimalsAndTenCharacters() {
		// The fifth key would add a third decimal, so it is dropped and a toast states the
		// two-decimal rule; the money row is given an animation at the same time.
		press(R.id.button_nine, R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three);
		assertEquals("9.12", amount());
		assertEquals("您输入的价格保留两位小数", ShadowToast.getTextOfLatestToast());
		assertNotNull(tab.findViewById(R.id.lay_money).getAnimation());
		// main_ac1 empties the field, and button_zero pressed after it yields "0.".
		press(R.id.main_ac1, R.id.button_zero);
		assertEquals("0.", amount());
		press(R.id.main_ac1, R.id.button_one, R.id.button_dian, R.id.main_ac, R.id.button_zero1);
		assertEquals("100", amount());
		press(R.id.button_zero1, R.id.button_zero1, R.id.button_two, R.id.button_three, R.id.button_zero1);
		// The ten-digit toast is already shown while the field holds nine characters, and the two
		// keys below still fit, giving ten.
		assertEquals("100000023", amount());
		assertEquals("金额不可大于10位！", ShadowToast.getTextOfLatestToast());
		press(R.id.button_four, R.id.button_five);
		assertEquals("1000000234", amount());
	}

	@Test
	public void zeroAndOverLimitAmountsShowTheirMessage() {
		// A lone decimal point and "0" followed by two points are refused with different toasts.
		press(R.id.button_dian, R.id.main_t1_skan);
		assertEquals("输入的金额不能为0", ShadowToast.getTextOfLatestToast());
		press(R.id.button_zero, R.id.button_dian, R.id.button_dian, R.id.main_t1_skan);
		assertEquals("输入的金额不能为0.00", ShadowToast.getTextOfLatestToast());
		press(R.id.main_ac1);
		// The order count taken before the pick shows afterwards that the over-limit amount never
		// reached the store.
		int orders = host.backend.store.orders.size();
		pick(new int[] { R.id.button_six, R.id.button_dian, R.id.button_zero1, R.id.button_dian }, "微信", "D+0");
		// The limit toast comes after the pick has been sent, so the test polls for it.
		AppHost.waitFor(() -> "超过单笔限额5000元".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, host.backend.store.orders.size());
	}

	@Test
	public void leavingWhileThePaymentIsSentOpensNothing() {
		// The pick sends the payment request; the activity is then paused, stopped and destroyed
		// before AppHost.settle lets the answer arrive.
		pick(AMOUNT_12_5, "支付宝", "D+0");
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		system.callActivityOnDestroy(main);
		AppHost.settle();
		// The late answer starts no activity once the main screen is destroyed.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void recordsOpenPayList() {
		// The record link starts PayListActivity right away with Money_type money1, so no wait is
		// needed.
		press(R.id.main_t1_record);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PayListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("money1", next.getStringExtra("Money_type"));
	}

	@Test
	public void payTypeLoadsTheCodeAndPaysSavesShares() {
		PayTypeActivity pay = collect(AMOUNT_12_5, "支付宝", "T+1");
		String codeUrl = pay.getIntent().getStringExtra("codeurl");
		ImageView code = pay.findViewById(R.id.iv_ewm);
		// The QR picture arrives after the screen opens, so the test waits until the ImageView has
		// a drawable before it uses the buttons.
		AppHost.waitFor(() -> code.getDrawable() != null);
		assertEquals("点击付款", ((TextView) pay.findViewById(R.id.btn_fk)).getText().toString());
		pay.findViewById(R.id.btn_fk).performClick();
		// The pay button starts an intent whose data is a fixed scheme link with the codeurl extra
		// appended as its qrcode parameter.
		Intent alipay = shadowOf(pay).getNextStartedActivity();
		assertEquals("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + codeUrl, alipay.getDataString());
		pay.findViewById(R.id.btn_bc).performClick();
		assertEquals("图片保存成功，请在本地相册查看", ShadowToast.getTextOfLatestToast());
		// btn_bc writes the picture into the public Pictures folder, named from the saved merName
		// followed by a fixed suffix.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				main.getSharedPreferences("pos", 0).getString("merName", "") + "收款二维码.png").isFile());
		pay.findViewById(R.id.btn_fx).performClick();
		// The started share intent is passed through AppHost.offered; it must name a fixed target
		// package and carry the picture as EXTRA_STREAM.
		Intent send = AppHost.offered(shadowOf(pay).getNextStartedActivity());
		assertEquals("com.tencent.mm", send.getPackage());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cardGateOpensThePayPageAndItsShareMenu() {
		// The card gate with T+1 opens WebViewMoreoneActivity instead of the QR screen.
		WebViewMoreoneActivity web = collect(AMOUNT_12_5, "银联快捷", "T+1");
		Order o = host.backend.store.orders.get(host.backend.store.orders.size() - 1);
		// Unlike the QR pay link, this page link also carries paySrc=nor.
		String url = host.backend.url() + "doPay.do?merId=M0001&transSeqId=" + o.transSeqId + "&credNo=" + o.credNo + "&paySrc=nor";
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		web.findViewById(R.id.img_fenxiang).performClick();
		// The share button opens a menu, and its 微信好友 entry is found by its text within the
		// window.
		AppHost.click(web.getWindow().getDecorView(), "微信好友");
		Intent send = AppHost.offered(shadowOf(web).getNextStartedActivity());
		// The subject ends with the amount as typed, 12.5, not the stored 12.50; the text ends
		// with the page link that was loaded.
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("向您发起一笔12.5元的收款！"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		// The success toast arrives after the send, so it is polled for.
		AppHost.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
