/*
 * Checks the rebate summary screens, the rebate query form with the records list it opens, and the
 * member counts, against rows and merchants put into the backend store. setUp writes merId M0001
 * into the pos preferences these screens read. Most dates use last year so they stay inside the
 * date pickers' range. Rebate rows are maps added to the seeded merchant's rebates list, and
 * members are merchants linked to it through a chnlId that matches a tgCodeNo. Loads finish later,
 * so the tests poll text and adapter counts.
 */
package cn.nordezo.activity;

import static cn.nordezo.AppHost.open;
import static cn.nordezo.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Merchant;
import cn.nordezo.AppHost;
import cn.nordezo.R;

/** Rebate summary, rebate query and records, and members, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RebateMembersTest {
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * This is the same preferences file the app reads, written directly so that tests can seed
	 * figures without the home tab.
	 */
	private final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("pos", 0);
	/** Last year: the pickers reach back ten years from today and no further. */
	private final int year = Calendar.getInstance().get(Calendar.YEAR) - 1;

	@Before
	public void setUp() {
		sp.edit().putString("merId", "M0001").commit();
	}

	/** Sets the jzxiang date picker just opened and presses OK. */
	private static void pickDay(Activity a, int view, int year, int month, int day) {
		// The dialog may open later, so the wait requires a showing AlertDialog. The month is
		// calendar-style and shifted to zero-based, so 6 becomes 5. Waiting for the close makes
		// sure the date has been applied before the caller goes on.
		a.findViewById(view).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) shadowOf(d).getView()).updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> !d.isShowing());
	}

	private static void pickType(FanyongCxActivity q, int which) {
		q.findViewById(R.id.lay_leixing).performClick();
		// clickOnItem picks the type by its position in the dialog's list.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
	}

	private void rebate(String name, String date, String amt, String level) {
		Map<String, String> r = new HashMap<String, String>();
		r.put("transMerName", name);
		r.put("transDate", date);
		r.put("transTime", "120000");
		// Every row has the same trade amount; only the name, date, rebateAmt and level vary.
		r.put("transAmt", "100.00");
		r.put("rebateAmt", amt);
		r.put("rebateRate", "0.10%");
		r.put("rebateLevel", level);
		host.backend.store.byMerId("M0001").rebates.add(r);
	}

	@Test
	public void rebateSummariesShowSavedFiguresAndLeadOn() {
		// the figures the home tab saves
		sp.edit().putString("totRebateAmt", "12.00").putString("nowRebateAmt", "1.00")
				.putString("yestdayRebateAmt", "2.00").putString("RATE_avlBal", "3.50").commit();
		// Each label is followed by its saved figure, so the joined text lists them in screen
		// order.
		FenxiangshouyiActivity share = open(FenxiangshouyiActivity.class);
		assertTrue(texts(share).contains("今日收益\n1.00\n昨日收益\n2.00\n当前可提现\n3.50\n历史收益\n12.00"));
		share.findViewById(R.id.btn_fy_withdraw).performClick();
		assertTrue(AppHost.next(share) instanceof RebateOutActivity);
		share.findViewById(R.id.tv_right).performClick();
		assertTrue(AppHost.next(share) instanceof FanyongCxActivity);

		TixianActivity tixian = open(TixianActivity.class);
		assertTrue(texts(tixian).contains("总返佣\n12.00"));
		assertEquals("3.50", ((TextView) tixian.findViewById(R.id.tv_ktx)).getText().toString());
		tixian.findViewById(R.id.tv_right).performClick();
		assertTrue(AppHost.next(tixian) instanceof TestActivity);
		tixian.findViewById(R.id.btn_tx).performClick();
		assertTrue(AppHost.next(tixian) instanceof RebateOutActivity);
	}

	@Test
	public void rebateQueryOpensTheRecordsOfItsTypeAndDates() {
		host.backend.store.byMerId("M0001").rebates.clear();
		// There are two June rows of different levels. The query for 会员用户 keeps only 李四's level 1
		// row, at 1.50.
		rebate("李四", year + "0610", "1.50", "1");
		rebate("王五", year + "0612", "2.00", "0");
		FanyongCxActivity query = open(FanyongCxActivity.class);
		// a tap on the row's text opens its dialog or picker as the row does
		query.findViewById(R.id.tv_leixing).performClick();
		// Item 1 of the type dialog is 会员用户, as the assertion below confirms.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		pickDay(query, R.id.tv_begin, year, 6, 1);
		pickDay(query, R.id.tv_end, year, 6, 30);
		assertEquals("会员用户", ((TextView) query.findViewById(R.id.tv_leixing)).getText().toString());
		query.findViewById(R.id.btn_fanyongcx).performClick();
		TestActivity records = AppHost.next(query);
		// the member-user rebate of those days only
		AppHost.waitFor(() -> "会员用户1笔\n累计返佣1.50元".equals(((TextView) records.findViewById(R.id.tv_oneshare)).getText().toString()));
		assertTrue(texts(records).contains("李四"));
	}

	@Test
	public void rebateQueryRulesShowTheirMessages() {
		FanyongCxActivity query = open(FanyongCxActivity.class);
		query.findViewById(R.id.btn_fanyongcx).performClick();
		assertEquals("请选择收益类型！", ShadowToast.getTextOfLatestToast());
		pickType(query, 0);
		// May 1 to August 1 spans more than three months and is refused, an end before the start
		// is refused next, and May 1 to July 30 passes.
		pickDay(query, R.id.lay_begin, year, 5, 1);
		pickDay(query, R.id.lay_end, year, 8, 1);
		query.findViewById(R.id.btn_fanyongcx).performClick();
		assertEquals("只能查询以三个月为区间的返佣交易！", ShadowToast.getTextOfLatestToast());
		pickDay(query, R.id.lay_end, year, 4, 30);
		query.findViewById(R.id.btn_fanyongcx).performClick();
		assertEquals("时间选择错误！", ShadowToast.getTextOfLatestToast());
		pickDay(query, R.id.lay_end, year, 7, 30);
		query.findViewById(R.id.btn_fanyongcx).performClick();
		assertTrue(AppHost.next(query) instanceof TestActivity);
	}

	@Test
	public void rebateRecordsPageOnPullUpReloadPage1OnPullDownAndFilterByLevel() throws Exception {
		// Eleven rows dated 20261110 to 20261120 at 1.00 each, together with the seed's two rows
		// worth 3.50, give the 13 rows and the 14.50 total the list reports. The first page shows
		// 10 of them.
		for (int i = 10; i < 21; i++) {
			rebate("会员" + i, "202611" + i, "1.00", "1");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("fy_jyzt", "").putExtra("fy_begin", "20261101")
				.putExtra("fy_end", "20261130").putExtra("fy_bankName", "全部用户");
		// visible() attaches the activity's window, so scrolling and the drag gesture act on a
		// laid-out list.
		TestActivity records = Robolectric.buildActivity(TestActivity.class, intent).setup().visible().get();
		ListView list = records.findViewById(R.id.listView_fanyong);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("全部用户13笔\n累计返佣14.50元", ((TextView) records.findViewById(R.id.tv_oneshare)).getText().toString());

		list.setSelection(9);
		AppHost.waitFor(() -> !list.canScrollVertically(1));
		// Dragging up at the end of the list loads page 2 with the remaining 3 rows; onRefresh
		// then reloads page 1, giving 10 rows again.
		AppHost.drag(list, 200, 20);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 13);
		records.onRefresh();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 10);

		// a filter tapped while the last one's request runs: only the last one's rows
		records.findViewById(R.id.yi_yh).performClick();
		records.findViewById(R.id.dj_yh).performClick();
		// The private task field is read, and its request is awaited for up to 10 seconds without
		// running the main looper, so its answer is still pending for the next assertion.
		Field task = TestActivity.class.getDeclaredField("mRebateListTask");
		task.setAccessible(true);
		((AsyncTask<?, ?, ?>) task.get(records)).get(10, TimeUnit.SECONDS);
		// the request has ended and its answer waits for the main thread: the list and its rows agree
		assertEquals(list.getCount(), list.getAdapter().getCount());
		AppHost.settle();
		// After settle, only the 合伙人 filter's rows remain: the one seeded row, 王五 at 2.00.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("合伙人1笔\n累计返佣2.00元", ((TextView) records.findViewById(R.id.tv_oneshare)).getText().toString());
		assertTrue(texts(records).contains("王五"));
	}

	@Test
	public void rebateRecordsWithAnUnreadableCountEndAsAFailure() {
		// An empty totalNum cannot be read as a count, so the screen ends in its failure message.
		host.backend.on("queryRebateInList.do", r -> Backend.ok("totalNum", "", "totalRebateAmt", "0.00"));
		Robolectric.buildActivity(TestActivity.class).setup();
		AppHost.expect("获取信息异常!");
	}

	/** A merchant registered with the referral code, holding its own promotion code. */
	private void member(String merId, String name, String referrer, String type) {
		Merchant m = new Merchant();
		m.merId = merId;
		// loginId is 139 followed by the merId, which the list shows under the name, for example
		// 139M0002.
		m.loginId = "139" + merId;
		m.merName = name;
		m.tgCodeNo = "TG" + merId;
		m.chnlId = referrer;
		m.merType = type;
		host.backend.store.merchants.add(m);
	}

	@Test
	public void myMerchantsCountsDirectAndIndirectMembersByTypeAndListsThem() {
		// Giving the seeded merchant this code is what lets members' chnlId point at it.
		host.backend.store.byMerId("M0001").tgCodeNo = "TGM0001";
		// M0002 refers directly. M0003 uses the code in lower case and is still counted as direct.
		// M0004 refers to M0002 and is indirect. M0005 refers to M0004, one level further down,
		// and is not counted. M0006 refers to nobody.
		member("M0002", "赵一", "TGM0001", "A");
		member("M0003", "钱二", "tgm0001", "B");
		member("M0004", "孙三", "TGM0002", "A");
		member("M0005", "周四", "TGM0004", "C");
		member("M0006", "吴五", "", "A");
		// the merchant is known by the session cookie its login left in the app's HttpClient
		AppHost.login("13800138000", "abc123");
		MyMerchantsActivity mine = open(MyMerchantsActivity.class);
		// ids and counts pair index by index: direct and indirect for type A, then B, then C.
		int[] ids = { R.id.textView2, R.id.textView3, R.id.textView21, R.id.textView31, R.id.textView22, R.id.textView32 };
		String[] counts = { "直接1人", "间接1人", "直接1人", "间接0人", "直接0人", "间接0人" };
		// The wait is on the type-A indirect count, the second value, and the loop checks all six
		// only after it has arrived.
		AppHost.waitFor(() -> "间接1人".equals(((TextView) mine.findViewById(ids[1])).getText().toString()));
		for (int i = 0; i < ids.length; i++) {
			assertEquals(counts[i], ((TextView) mine.findViewById(ids[i])).getText().toString());
		}

		mine.findViewById(R.id.viewyg).performClick();
		MerListActivity list = AppHost.next(mine);
		// There are three rows, the two direct members and the one indirect member; the deeper and
		// unlinked merchants are absent.
		AppHost.waitFor(() -> ((ListView) list.findViewById(R.id.lv_mer)).getAdapter().getCount() == 3);
		// merType A is shown as 普通用户 and B as 银牌会员.
		assertTrue(texts(list).contains("赵一  普通用户\n139M0002"));
		assertTrue(texts(list).contains("钱二  银牌会员"));
	}
}
