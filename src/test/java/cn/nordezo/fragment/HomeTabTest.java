/*
 * Robolectric tests log in against the test backend and check the home tab: what its startup
 * queries save into the pos preferences, how it keeps that data and the banner when a refresh
 * fails or the tab's view goes away, and which screen and link each tile starts. Tests change the
 * seeded merchant held in me, or the backend store, before logging in, because the tab reads the
 * server's answers during the first visit. Many checks poll with AppHost.waitFor or let
 * AppHost.settle run pending work, since the answers arrive after the tab has drawn.
 */
package cn.nordezo.fragment;

import static cn.nordezo.AppHost.click;
import static cn.nordezo.AppHost.dialogWith;
import static cn.nordezo.AppHost.settle;
import static cn.nordezo.AppHost.started;
import static cn.nordezo.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Merchant;
import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.MyToZhuanZhangActivity;
import cn.nordezo.activity.Statistics_Activity;
import cn.nordezo.activity.WebViewActivity;
import cn.nordezo.activity.WecpbViewActivity;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.BannerUtil;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FirstEvent;
import cn.nordezo.util.SDCardUtils;
import cn.nordezo.view.ImageCycleViews;
import pos.cn.mylibrary.activity.RecyclerViewExampleActivity;

/** The home tab: what it loads on open, the banner, and where its tiles lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	/**
	 * The rule supplies the backend whose store, answers and handlers the tests change before or
	 * during a login.
	 */
	@Rule
	public final AppHost host = new AppHost();
	private Merchant me;

	@Before
	public void setUp() {
		// The seeded merchant for the login every test uses; changes to this object show up in the
		// server's answers to that login.
		me = host.backend.store.byLoginId("13800138000");
	}

	/**
	 * Finds the attached MainT3Fragment that the detach, attach and remove steps work on; failing
	 * here keeps those steps from running on nothing.
	 */
	private static Fragment home(MainAct main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainT3Fragment) {
				return f;
			}
		}
		throw new AssertionError("no home tab");
	}

	@Test
	public void accountDataReachesBalanceRebateAndPointScreens() {
		// PAY0 is the seed's paid orders less their fees (99.62 + 19.92), RATE the rebates; nothing holds points
		String today = CommUtil.getDate();
		// The seed's rebates are replaced by 2.50 dated today and 1 dated yesterday, so the
		// expected totals are 2.50 + 1 = 3.50; clearing first also keeps a rerun from doubling
		// them.
		me.rebates.clear();
		for (String[] r : new String[][] { { today, "2.50" }, { CommUtil.getNextDate(today, -1), "1" } }) {
			Map<String, String> rebate = new HashMap<String, String>();
			rebate.put("transDate", r[0]);
			rebate.put("rebateAmt", r[1]);
			me.rebates.add(rebate);
		}
		MainAct main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		// The screens opened below show values the tab has saved in the pos preferences, so the
		// test waits until yestdayRebateAmt has been stored.
		AppHost.waitFor(() -> sp.getString("yestdayRebateAmt", null) != null);
		// If the day changed after the rebates were dated, today and yesterday no longer match
		// them, so the whole test runs again with the new date.
		if (!today.equals(CommUtil.getDate())) {
			// midnight passed before the server summed the rebates: again, on the new day
			accountDataReachesBalanceRebateAndPointScreens();
			return;
		}
		assertEquals("1", sp.getString("totalNum", ""));
		main.findViewById(R.id.yingxuan_home_tv_yue).performClick();
		// The balance screen shows the saved PAY0 balance, 119.54, as both account and usable
		// balance, with nothing frozen.
		assertTrue(texts(AppHost.next(main)).contains("资金账户\n账户余额：119.54\n可用余额：119.54\n冻结金额：0.00"));
		main.findViewById(R.id.yingxuan_home_tv_fenrun).performClick();
		// Yesterday's rebate of 1 is shown as 1.00, and the withdrawable and total amounts are
		// both the 3.50 sum.
		assertTrue(texts(AppHost.next(main)).contains("可提现金额：3.50\n冻结金额：0.00\n今日分润：2.50\n昨日分润：1.00\n累计分润：3.50\n提现限额：10.00 - 50000.00 元"));
		main.findViewById(R.id.yingxuan_home_tv_jifen).performClick();
		assertTrue(texts(AppHost.next(main)).contains("积分余额：0.00\n可用积分：0.00"));
	}

	@Test
	public void aFailedRefreshKeepsTheSavedAccountData() {
		MainAct main = AppHost.login("13800138000", "abc123");
		settle();
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		String rebates = sp.getString("totRebateAmt", null);
		// From here every balance query answers with error code 096, so the next refresh fails.
		host.backend.on("queryMerBal.do", r -> Backend.answer("096", "系统繁忙"));
		// what the main screen posts when the home tab is shown again
		EventBus.getDefault().post(new FirstEvent("3"));
		settle();
		// The balance and the rebate total saved by the first visit are unchanged after the failed
		// refresh.
		assertEquals("119.54", sp.getString("PAY0_avlBal", null));
		assertEquals(rebates, sp.getString("totRebateAmt", null));
	}

	@Test
	public void theTabOutlivesItsViewAndAnAnswerAfterItIsGone() {
		MainAct main = AppHost.login("13800138000", "abc123");
		settle();
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment home = home(main);
		// Detaching and attaching again destroys and rebuilds the tab's view while the fragment
		// itself stays.
		fm.beginTransaction().detach(home).commitNow();
		fm.beginTransaction().attach(home).commitNow();
		settle();
		// the session has ended; the refresh answers 008 after the tab has been removed
		HttpRequest.httpClient.getCookieStore().clear();
		EventBus.getDefault().post(new FirstEvent("3"));
		// The fragment is removed before settle, so the refresh's answer lands after the tab is
		// gone; the test passes as long as nothing throws.
		fm.beginTransaction().remove(home).commitNow();
		settle();
	}

	@Test
	public void promoCodeIsKeptAndTheLineShowsTheNewestMessage() {
		MainAct main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		TextView marquee = main.findViewById(R.id.yingxuan_home_marqueeView);
		// The promo code and the marquee text come from separate answers, so each is waited for on
		// its own.
		AppHost.waitFor(() -> sp.getString("tgCodeNo", null) != null);
		AppHost.waitFor(() -> "欢迎使用收银台，新用户首笔收款享受费率优惠".contentEquals(marquee.getText()));
		// The saved code is the merchant's own tgCodeNo from the store.
		assertEquals(me.tgCodeNo, sp.getString("tgCodeNo", ""));
	}

	@Test
	public void withoutMessagesTheLineShowsTheReminder() {
		// With the message store emptied, the marquee falls back to a fixed reminder text.
		host.backend.store.messages.clear();
		MainAct main = AppHost.login("13800138000", "abc123");
		TextView marquee = main.findViewById(R.id.yingxuan_home_marqueeView);
		AppHost.waitFor(() -> "消息提醒~".contentEquals(marquee.getText()));
	}

	@Test
	public void bannerShowsAndKeepsServerPicturesAndRoutesTaps() {
		MainAct main = AppHost.login("13800138000", "abc123");
		// The banner view holds its ViewPager as its first child.
		ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.yingxuan_home_banner)).getChildAt(0);
		// The wait needs two page views built, the first one with its picture, and the pictures
		// for banner1 and banner3 cached on storage.
		AppHost.waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& SDCardUtils.readImage("banner1") != null && SDCardUtils.readImage("banner3") != null);
		// The commission-plan picture is left out of the home banner.
		assertEquals(3, pager.getAdapter().getCount());
		assertNull(SDCardUtils.readImage("banner2"));
		// A tap on the first page starts Statistics_Activity.
		pager.getChildAt(0).performClick();
		assertEquals(Statistics_Activity.class.getName(), started().getComponent().getClassName());
		// The remittance picture opens the transfer menu; its transfer by phone offers the balance.
		pager.setCurrentItem(2, false);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		MyToZhuanZhangActivity menu = AppHost.next(main);
		menu.findViewById(R.id.sjhzhuanzhang_layout).performClick();
		// The transfer screen shows the same balance the home tab saved as PAY0_avlBal.
		String balance = main.getSharedPreferences("pos", 0).getString("PAY0_avlBal", null);
		assertTrue(texts(AppHost.next(menu)).contains("可转出余额：" + balance + " 元"));
	}

	@Test
	public void aFailedBannerRefreshLeavesTheShownBannerWhole() {
		MainAct main = AppHost.login("13800138000", "abc123");
		settle();
		ImageCycleViews view = main.findViewById(R.id.yingxuan_home_banner);
		ArrayList<String> names = new ArrayList<String>();
		// A second BannerUtil works on the tab's banner view with a names list of its own, so the
		// test sees which picture names each load collects.
		BannerUtil banners = new BannerUtil(names, view, main.getSharedPreferences("pos", 0), main);
		banners.loadBanners();
		// The first load collects all three names.
		AppHost.waitFor(() -> names.size() == 3);
		// the next answer has a picture without a description after the first
		Map<String, String> bare = new HashMap<String, String>(host.backend.store.banners.get(0));
		bare.remove("imgDesc");
		// The copy without imgDesc is inserted second, right after the first banner.
		host.backend.store.banners.add(1, bare);
		banners.loadBanners();
		// The reload is done once the list holds a single name; the page build below must then
		// finish without an exception.
		AppHost.waitFor(() -> names.size() == 1);
		// the shown banner builds its third page
		ViewPager pager = (ViewPager) view.getChildAt(0);
		pager.getAdapter().instantiateItem(pager, 2);
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainAct main = AppHost.login("13800138000", "abc123");
		// Common start of the external-system links, built from the server host with agent and
		// merchant ids; each tile appends its own extSysId.
		String ext = Constants.server_host + "extSysLogin.do?agentId=0001&merId=M0001&extSysId=";
		// Each row holds the tile's view id, the screen it must start and the start of its url
		// extra; startsWith lets a tile add further parameters.
		Object[][] tiles = { { R.id.yingxuan_home_tv_caipiao, WecpbViewActivity.class, ext + "0032&appType=android" },
				{ R.id.yingxuan_home_tv_gulijin, WecpbViewActivity.class, ext + "0040" },
				{ R.id.yingxuan_home_tv_xykshenqing, WebViewActivity.class, ext + "0035" },
				{ R.id.yingxuan_home_tv_shanghu, WebViewActivity.class, ext + "0017&appType=android" },
				{ R.id.yingxuan_home_tv_anquan, WecpbViewActivity.class, "http://www.epicc.com.cn/wap/views/proposal/J/JBD_B/JBD_BIndex.jsp" },
				{ R.id.yingxuan_home_tv_zijijie, WebViewActivity.class, ext + "0020&longitude=0.0&latitude=0.0&appType=android&clientModel=" },
				{ R.id.yingxuan_home_ll_yingxiaoquan, RecyclerViewExampleActivity.class, Constants.server_host + "queryFriendArticle.do" } };
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			Intent intent = started();
			assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
			// The url itself is the failure message, so a wrong link is shown when the check
			// fails.
			assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith((String) tile[2]));
		}
	}

	@Test
	public void loanPageCarriesThePhonesLastKnownPosition() {
		MainAct main = AppHost.login("13800138000", "abc123");
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLongitude(116.397);
		gps.setLatitude(39.908);
		// A last known fix is set on the GPS provider while no location permission has been
		// granted.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		main.findViewById(R.id.yingxuan_home_tv_zijijie).performClick();
		// Without the permission the fix is not used, and both coordinates stay 0.0.
		assertTrue(started().getStringExtra("url").contains("&longitude=0.0&latitude=0.0&"));
		// Once fine location is granted, the next tap carries the fix's longitude and latitude.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		main.findViewById(R.id.yingxuan_home_tv_zijijie).performClick();
		Intent loan = started();
		assertEquals(WebViewActivity.class.getName(), loan.getComponent().getClassName());
		assertTrue(loan.getStringExtra("url").contains("&longitude=116.397&latitude=39.908&"));
	}

	@Test
	public void customerServiceDialsTheReferrer() {
		// The referrer's tgCodeNo matches the chnlId given to the logged-in merchant below, and
		// that match makes the saved chnlMp become the referrer's login id.
		Merchant referrer = new Merchant();
		referrer.merId = "M0100";
		referrer.loginId = "13900139000";
		referrer.merName = "李四";
		referrer.tgCodeNo = "PROMO8";
		host.backend.store.merchants.add(referrer);
		me.chnlId = "PROMO8";
		MainAct main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		// The tab reads the saved data when it opens, before this visit's queries have answered.
		main.findViewById(R.id.yingxuan_home_tv_kefu).performClick();
		// The first tap reads preferences saved before this visit's answers, so no referrer is
		// known yet.
		assertEquals("您没有上级代理商", ShadowToast.getTextOfLatestToast());
		// Polls until the referrer's number has been saved as chnlMp.
		AppHost.waitFor(() -> "13900139000".equals(sp.getString("chnlMp", null)));
		BottomNavigationBar bar = main.findViewById(R.id.bottomNavigationBar);
		// Switching to tab 4 and back to tab 0 reopens the home tab, so it reads the preferences
		// again.
		bar.selectTab(4);
		bar.selectTab(0);
		main.findViewById(R.id.yingxuan_home_tv_kefu).performClick();
		// This time the tap shows a dialog with the referrer's number, and its dial button starts
		// ACTION_DIAL with a tel: link.
		click(dialogWith("13900139000"), "拨号");
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900139000", dial.getDataString());
	}
}
