/*
 * Checks the collect-record list, the date-range total and the account-flow screens against the
 * backend store, after setUp logs in the seeded merchant. Tests add orders straight into the store
 * and open screens either by a tile click or by building the activity with an intent from MainAct.
 * Because loads finish later, the tests poll on-screen text, adapter counts or toasts. Popups and
 * date dialogs are reached as the latest ones Robolectric recorded, so pickInPopup and pickDate
 * must directly follow the click that opens them. Several assertions rely on the seed's orders,
 * gates and account entries.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;
import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.CommUtil;
import cn.nordezo.view.PullToRefreshLayout;

/** Transaction records, the total over a date range and account flows, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordsTest {
	@Rule
	public final AppHost host = new AppHost();
	private MainAct main;

	@Before
	public void setUp() {
		main = AppHost.login("13800138000", "abc123");
	}

	/** An order as the collect flow's createPay leaves it in the store, made today (the list shows the last 60 days). */
	private void order(String amt, String stat, String gate) {
		Order o = new Order();
		o.merId = "M0001";
		// Today's date keeps the order inside the list's default range.
		o.createDate = CommUtil.getDate();
		// The time is 0800 plus two digits taken from the store's order count mod 60. With 12
		// orders already stored, the next one gets 080012, so times stay distinct while fewer than
		// 60 orders exist.
		o.createTime = "0800" + String.format("%02d", host.backend.store.orders.size() % 60);
		o.transAmt = amt;
		o.transFee = "0.01";
		o.transStat = stat;
		o.gateId = gate;
		o.gateName = gate.equals("weixin") ? "微信" : "支付宝";
		host.backend.store.orders.add(o);
	}

	private static int rows(android.app.Activity a, int list) {
		ListView lv = a.findViewById(list);
		// Returning -1 tells "no adapter yet" apart from an empty list of 0 rows, so a wait on a
		// count cannot pass before the first load has set an adapter.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/** Picks row pos of the popup the screen just opened; gives its row count. */
	private static int pickInPopup(int pos) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = pop.getContentView().findViewById(R.id.pop_listview);
		// The adapter builds the row view itself, so the click listener receives a real view; both
		// position and id are pos.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return lv.getAdapter().getCount();
	}

	/** Sets the date picker the screen just opened and presses its OK button. */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so callers pass a calendar month and it is
		// shifted here: 11 becomes 10.
		d.updateDate(year, month - 1, day);
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void payListFromHomeTileShowsNewOrdersAndFiltersByChannelAndState() {
		// the seed's gates, NFC closed for both settlements
		host.backend.store.gates.get(3).t0Stat = host.backend.store.gates.get(3).t1Stat = "N";
		order("88.00", "S", "weixin");
		order("66.00", "F", "alipay");
		main.findViewById(R.id.yingxuan_home_tv_shoukuanjilu).performClick();
		PayListActivity list = AppHost.next(main);
		// In the collected texts each amount line ends with a newline, so these matches target the
		// amount lines.
		AppHost.waitFor(() -> AppHost.texts(list).contains("88.00 元\n") && AppHost.texts(list).contains("66.00 元\n"));

		// channels whose T0 and T1 are both closed are left out: all, 支付宝, 微信, 银联快捷
		AppHost.waitFor(() -> list.findViewById(R.id.btn_feilv).hasOnClickListeners());
		// The button is clicked only after the wait above sees a listener on it. Row 1 of the four
		// channels is 支付宝, so the weixin order drops out.
		list.findViewById(R.id.btn_feilv).performClick();
		assertEquals(4, pickInPopup(1));
		// Without the trailing newline, this check fails on any text that holds the amount, so it
		// passes only once the 88.00 order has left the list.
		AppHost.waitFor(() -> !AppHost.texts(list).contains("88.00 元"));
		assertTrue(AppHost.texts(list).contains("66.00 元\n"));

		list.findViewById(R.id.txt_pay_state).performClick();
		// Row 1 of the state popup selects the succeeded state, so the failed 66.00 order, the
		// only one left, leaves the list.
		pickInPopup(1);
		AppHost.waitFor(() -> !AppHost.texts(list).contains("66.00 元"));
		assertEquals("交易成功", ((TextView) list.findViewById(R.id.txt_pay_state)).getText().toString());
		assertFalse(AppHost.texts(list).contains("交易失败"));
	}

	@Test
	public void payListLoadsMoreAtTheEndAndRefreshAfterAFailedFirstPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			order("1.00", "S", "weixin");
		}
		// An unknown session id makes the first page request fail with the expired-session toast,
		// and the list has no first page.
		main.getSharedPreferences("pos", 0).edit().putString("sessionId", "gone").commit();
		PayListActivity list = Robolectric.buildActivity(PayListActivity.class, new Intent(main, PayListActivity.class))
				.setup().get();
		AppHost.waitFor(() -> ShadowToast.showedToast("会话已过期，请重新登录"));

		// The session is back (a new login): pulling down loads page 1 in place of the failed one.
		main.getSharedPreferences("pos", 0).edit().putString("sessionId", host.backend.store.openSession(host.backend.store.byMerId("M0001"))).commit();
		View layout = list.findViewById(R.id.refreshLayout);
		// The pull-down loads page 1 again. Ten of the twelve orders show, and the refresh spinner
		// must have stopped.
		AppHost.pullDown(layout);
		AppHost.waitFor(() -> rows(list, R.id.lv_listdate) == 10);
		assertFalse(((SwipeRefreshLayout) layout).isRefreshing());

		ListView lv = list.findViewById(R.id.lv_listdate);
		// Jumping to row 9 and waiting until the list can no longer scroll down puts it at its
		// end. The upward drag on the layout then asks for page 2, and a count above 10 shows it
		// was appended.
		lv.setSelection(9);
		AppHost.waitFor(() -> !lv.canScrollVertically(1));
		AppHost.drag(layout, 300, 20);
		AppHost.waitFor(() -> rows(list, R.id.lv_listdate) > 10);
	}

	@Test
	public void tradingTotalsPaidOrdersOfTheRangePicked() {
		TradingActivity trading = Robolectric.buildActivity(TradingActivity.class, new Intent(main, TradingActivity.class))
				.setup().get();
		// textView2 and textView4 take the start and end dates, shown as yyyyMMdd: 2026, 11, 20
		// becomes 20261120.
		trading.findViewById(R.id.textView2).performClick();
		pickDate(2026, 11, 20);
		trading.findViewById(R.id.textView4).performClick();
		pickDate(2026, 11, 22);
		assertEquals("20261120", ((TextView) trading.findViewById(R.id.textView2)).getText().toString());
		trading.findViewById(R.id.btn_tongji).performClick();
		// the seed's paid orders of those days: 100.00 and 20.00 (the failed 50.00 is left out)
		AppHost.waitFor(() -> "120.00".equals(((TextView) trading.findViewById(R.id.tv_money)).getText().toString()));
	}

	@Test
	public void financialFlowKeepsTheChosenAccountOnRefreshAndRestartsAtPage1OnADate() throws Exception {
		FinancialFlowActivity flow = Robolectric.buildActivity(FinancialFlowActivity.class,
				new Intent(main, FinancialFlowActivity.class)).setup().get();
		// Dates are picked only after the first load's progress dialog has closed.
		AppHost.waitFor(() -> !flow.dialog.isShowing());
		flow.findViewById(R.id.tv_endtime).performClick();
		pickDate(2026, 11, 30);
		// settle drains the work queued by setting the end date before the start date is picked.
		AppHost.settle();
		flow.findViewById(R.id.tv_starttime).performClick();
		pickDate(2026, 11, 1);
		// the rebate account (RATE): the seed's two rebates, newest first with the balance after each
		AppHost.waitFor(() -> rows(flow, R.id.pay_list_data_list) == 2);
		assertTrue(AppHost.texts(flow).contains("分润入账\n2.00 元\n2026-11-12 15:00:00\n余额 3.50"));

		flow.findViewById(R.id.txt_pay_state).performClick();
		// Row 0 of the account popup switches away from the rebate account to the seed's collect
		// entries, with 19.92 and a balance of 119.54.
		pickInPopup(0);
		AppHost.waitFor(() -> AppHost.texts(flow).contains("收款入账"));
		assertTrue(AppHost.texts(flow).contains("19.92 元"));
		assertTrue(AppHost.texts(flow).contains("余额 119.54"));

		View layout = flow.findViewById(R.id.refresh_view);
		AppHost.pullDown(layout);
		// After the pull-down the list still holds two rows of the account picked in the popup,
		// which is shown by 收款入账 remaining, instead of going back to the rebate account.
		AppHost.waitFor(() -> !flow.dialog.isShowing() && rows(flow, R.id.pay_list_data_list) == 2);
		assertTrue(AppHost.texts(flow).contains("收款入账"));

		// a load more past the end, then a date again: the list starts again at page 1
		ShadowToast.reset();
		// onLoadMore is called directly, so no scrolling is needed. With both rows already shown,
		// the next page is empty and the no-more toast appears; the reset above keeps an older
		// toast from matching.
		flow.onLoadMore((PullToRefreshLayout) layout);
		AppHost.waitFor(() -> "暂无更多记录".equals(ShadowToast.getTextOfLatestToast()));
		flow.findViewById(R.id.tv_endtime).performClick();
		pickDate(2026, 11, 30);
		// A new date must again give two rows, which shows the page went back to 1 instead of
		// asking for the page past the end.
		AppHost.waitFor(() -> !flow.dialog.isShowing() && rows(flow, R.id.pay_list_data_list) == 2);
	}
}
