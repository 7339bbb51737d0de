/*
 * Drives the amount keypad and channel sheets of QuickActicity and the amount entry of
 * FansaoActivity by clicks, then checks the order written to the backend store, the screens
 * started, their text and the toasts. quick() logs the seeded merchant in and waits until no
 * ProgressDialogUtil is showing, so the channel list has loaded before any sheet is opened.
 * sheet() reads the gateName and liqType of each row of the sheet dialog's list, clicks the row
 * named by pick, and returns the names it saw up to and including that row.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Order;
import cn.dialog.ProgressDialogUtil;
import cn.nordezo.AppHost;
import cn.nordezo.R;

/** QuickActicity (the collect flow as a screen) and FansaoActivity → ScanningActivity; nothing in the app starts either. */
@RunWith(RobolectricTestRunner.class)
public class QuickCollectTest {
	@Rule
	public final AppHost host = new AppHost();

	private QuickActicity quick() {
		AppHost.login("13800138000", "abc123");
		QuickActicity q = Robolectric.buildActivity(QuickActicity.class).setup().get();
		// The wait passes only when no ProgressDialogUtil is still showing; an empty list of shown
		// dialogs counts as done.
		AppHost.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialogUtil && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
		return q;
	}

	private static void press(Activity a, int... keys) {
		for (int k : keys) {
			a.findViewById(k).performClick();
		}
	}

	/** Opens the sheet and lists its rows; picks the row of gateName/liqType when given. */
	private static String sheet(Activity a, int opener, String pick) {
		press(a, opener);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_data_rate);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
			String name = row.get("gateName") + " " + row.get("liqType");
			rows.append(name).append(';');
			// The loop stops after the click, so the returned string ends at the picked row; with
			// pick null every row is listed.
			if (name.equals(pick)) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		return rows.toString();
	}

	@Test
	public void scanGateOpensTheCodeWithTheAmount() {
		QuickActicity q = quick();
		// The keys 2 . 0 5 give 20.5, which the pay screen shows as typed and the store keeps as
		// 20.50.
		press(q, R.id.button_two, R.id.button_dian, R.id.button_zero, R.id.button_five);
		assertEquals("银联快捷 D+0;银联快捷 T+1;", sheet(q, R.id.kbb_quick_tv_yinlian, null));
		// The first sheet is dismissed so that the next getLatestDialog returns the scan sheet.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("支付宝 D+0;支付宝 T+1;微信 D+0;", sheet(q, R.id.kbb_quick_tv_saoma, "微信 D+0"));
		PayTypeActivity pay = AppHost.next(q);
		assertEquals("20.5 元", ((TextView) pay.findViewById(R.id.tv_t2)).getText().toString());
		assertFalse(pay.getIntent().getBooleanExtra("iszfb", true));
		assertEquals("1.复制链接打开微信选择好友发送链接并点击即可付款", ((TextView) pay.findViewById(R.id.tv_con)).getText().toString());
		Order o = host.backend.store.orders.get(host.backend.store.orders.size() - 1);
		// The last order in the store is the one this pick created.
		assertEquals("20.50 0.08 weixin", o.transAmt + " " + o.transFee + " " + o.gateId);
		pay.findViewById(R.id.btn_fk).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the dialog button queued; after that, the WeChat launch
		// intent and the clipboard copy of codeurl can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent wechat = shadowOf(pay).getNextStartedActivity();
		assertEquals("com.tencent.mm/com.tencent.mm.ui.LauncherUI", wechat.getComponent().flattenToString());
		assertEquals(pay.getIntent().getStringExtra("codeurl"),
				((ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void emptyAmountAndCodeErrorShowTheirMessage() {
		QuickActicity q = quick();
		// With no amount typed, picking a row only shows the amount toast.
		sheet(q, R.id.kbb_quick_tv_saoma, "支付宝 D+0");
		assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
		// From here doQrCode.do answers with code 006 and its message, and the screen shows that
		// message as a toast.
		host.backend.on("doQrCode.do", r -> Backend.answer("006", "通道维护中"));
		press(q, R.id.button_one);
		sheet(q, R.id.kbb_quick_tv_saoma, "支付宝 D+0");
		AppHost.waitFor(() -> "通道维护中".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fansaoAmountOpensTheScannerInYuan() {
		FansaoActivity f = Robolectric.buildActivity(FansaoActivity.class).setup().get();
		// A lone point is an amount of zero and is refused with a toast.
		press(f, R.id.button_dian, R.id.main_t1_skan);
		assertEquals("输入金额不能为0", ShadowToast.getTextOfLatestToast());
		press(f, R.id.button_eight, R.id.button_zero1, R.id.button_zero1, R.id.button_zero1, R.id.button_zero, R.id.button_zero1);
		assertEquals("金额不可大于10位！", ShadowToast.getTextOfLatestToast());
		press(f, R.id.button_five, R.id.main_t1_skan);
		ScanningActivity scan = AppHost.next(f);
		assertEquals("08000000.5", ((TextView) f.findViewById(R.id.tv_price)).getText().toString());
		// The scanner receives the amount in hundredths: 8000000.50 becomes 800000050, while its
		// own label shows the amount with two decimals.
		assertEquals("800000050", scan.getIntent().getStringExtra("money"));
		assertEquals("收款金额：￥8000000.50", ((TextView) scan.findViewById(R.id.tv_money)).getText().toString());
	}
}
