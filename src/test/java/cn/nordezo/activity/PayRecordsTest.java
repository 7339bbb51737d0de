package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Order;
import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.CommUtil;
import cn.nordezo.view.PullToRefreshLayout;

/** Transaction records, the total over a date range and account flows, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordsTest {
	private Backend backend;
	private MainAct main;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.startBackend();
		main = AppHost.login("13800138000", "abc123");
	}

	@After
	public void tearDown() {
		// the screens' requests end here, not in the next test
		AppHost.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	/** An order as the collect flow's createPay leaves it in the store, made today. */
	private void order(String amt, String stat, String gate) {
		Order o = new Order();
		o.merId = "M0001";
		o.createDate = CommUtil.getDate();
		o.createTime = "0800" + String.format("%02d", backend.store.orders.size() % 60);
		o.transAmt = amt;
		o.transFee = "0.01";
		o.transStat = stat;
		o.gateId = gate;
		o.gateName = gate.equals("weixin") ? "微信" : "支付宝";
		backend.store.orders.add(o);
	}

	private static String texts(android.app.Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	private static int rows(android.app.Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/** Picks row pos of the popup the screen just opened. */
	private static void pickInPopup(int pos) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Sets the date picker the screen just opened and presses its OK button. */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** A finger drag on the view from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/**
	 * A pull-down: SwipeRefreshLayout tells its listener once the spinner's view animation ends,
	 * which Robolectric does not run, so the listener is called as that end would.
	 */
	private static void pullDown(View layout) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	@Test
	public void payListFromHomeTileShowsNewOrdersAndFiltersByChannelAndState() {
		// queryMerFeeInfo is the collect issue's endpoint: answered here until it joins this branch
		backend.on("queryMerFeeInfo.do", r -> Backend.ok("merFeeInfo", Arrays.asList(fee("weixin", "微信", "Y"),
				fee("alipay", "支付宝", "N"), fee("quickpay", "银联快捷", null))));
		order("88.00", "S", "weixin");
		order("66.00", "F", "alipay");
		main.findViewById(R.id.yingxuan_home_tv_shoukuanjilu).performClick();
		PayListActivity list = AppHost.next(main);
		AppHost.waitFor(() -> texts(list).contains("88.00 元\n") && texts(list).contains("66.00 元\n"));

		// channels whose T0 and T1 are both closed are left out: all, 微信, 支付宝
		AppHost.waitFor(() -> list.findViewById(R.id.btn_feilv).hasOnClickListeners());
		list.findViewById(R.id.btn_feilv).performClick();
		pickInPopup(2);
		AppHost.waitFor(() -> !texts(list).contains("88.00 元"));
		assertTrue(texts(list).contains("66.00 元\n"));

		list.findViewById(R.id.txt_pay_state).performClick();
		pickInPopup(1);
		AppHost.waitFor(() -> !texts(list).contains("66.00 元"));
		assertEquals("交易成功", ((TextView) list.findViewById(R.id.txt_pay_state)).getText().toString());
		assertFalse(texts(list).contains("交易失败"));
	}

	private static Map<String, String> fee(String gateId, String name, String t0) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("gateId", gateId);
		m.put("gateName", name);
		m.put("t0Stat", t0 == null ? "N" : t0);
		m.put("t1Stat", t0 == null ? "N" : "Y");
		m.put("feeRateT0", "0.60");
		m.put("feeRateT1", "0.38");
		return m;
	}

	@Test
	public void payListLoadsMoreAtTheEndAndRefreshAfterAFailedFirstPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			order("1.00", "S", "weixin");
		}
		main.getSharedPreferences("pos", 0).edit().putString("sessionId", "gone").commit();
		PayListActivity list = Robolectric.buildActivity(PayListActivity.class, new Intent(main, PayListActivity.class))
				.setup().get();
		AppHost.waitFor(() -> ShadowToast.showedToast("会话已过期，请重新登录"));

		// The session is back (a new login): pulling down loads page 1 in place of the failed one.
		main.getSharedPreferences("pos", 0).edit().putString("sessionId", backend.store.openSession(backend.store.byMerId("M0001"))).commit();
		View layout = list.findViewById(R.id.refreshLayout);
		pullDown(layout);
		AppHost.waitFor(() -> rows(list, R.id.lv_listdate) == 10);
		assertFalse(((SwipeRefreshLayout) layout).isRefreshing());

		ListView lv = (ListView) list.findViewById(R.id.lv_listdate);
		lv.setSelection(9);
		AppHost.waitFor(() -> !lv.canScrollVertically(1));
		drag(layout, 300, 20);
		AppHost.waitFor(() -> rows(list, R.id.lv_listdate) > 10);
	}

	@Test
	public void tradingTotalsPaidOrdersOfTheRangePicked() {
		TradingActivity trading = Robolectric.buildActivity(TradingActivity.class, new Intent(main, TradingActivity.class))
				.setup().get();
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
		AppHost.waitFor(() -> !flow.dialog.isShowing());
		flow.findViewById(R.id.tv_starttime).performClick();
		pickDate(2026, 11, 1);
		// the rebate account (RATE): the seed's two rebates, newest first with the balance after each
		AppHost.waitFor(() -> rows(flow, R.id.pay_list_data_list) == 2);
		assertTrue(texts(flow).contains("分润入账\n2.00 元\n2026-11-12 15:00:00\n余额 3.50"));

		flow.findViewById(R.id.txt_pay_state).performClick();
		pickInPopup(0);
		AppHost.waitFor(() -> texts(flow).contains("收款入账"));
		assertTrue(texts(flow).contains("19.88 元"));
		assertTrue(texts(flow).contains("余额 119.28"));

		View layout = flow.findViewById(R.id.refresh_view);
		pullDown(layout);
		AppHost.waitFor(() -> !flow.dialog.isShowing() && rows(flow, R.id.pay_list_data_list) == 2);
		assertTrue(texts(flow).contains("收款入账"));

		// a load more past the end, then a new date: the list starts again at page 1
		ShadowToast.reset();
		flow.onLoadMore((PullToRefreshLayout) layout);
		AppHost.waitFor(() -> "暂无更多记录".equals(ShadowToast.getTextOfLatestToast()));
		flow.findViewById(R.id.tv_endtime).performClick();
		pickDate(2026, 11, 30);
		AppHost.waitFor(() -> !flow.dialog.isShowing() && rows(flow, R.id.pay_list_data_list) == 2);
	}
}
