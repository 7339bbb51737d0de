/*
 * Robolectric tests cover two bottom-bar tabs, the upgrade screen ShenjiActivity and its tier
 * pages. Most tests log in through open, which waits for the home tab's requests, writes extra pos
 * preferences and only then selects a tab, so the tab reads those values when it is shown; the
 * last two tests build ShenjiActivity straight from an intent. Member actions go through a sheet
 * opened from the huiyuan view, with helpers that open it, pick an option and submit an activation
 * code. Checks read the backend store, the pos preferences, toasts and the intents each tap
 * starts.
 */
package cn.nordezo.fragment;

import static cn.nordezo.AppHost.click;
import static cn.nordezo.AppHost.offered;
import static cn.nordezo.AppHost.settle;
import static cn.nordezo.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.ShenjiActivity;
import cn.nordezo.activity.WebViewMoreoneActivity;
import cn.nordezo.activity.WebViewMoretwoActivity;
import cn.nordezo.util.Constants;

/** The 智能 and 分享 tabs, the upgrade screen and the tier pages, reached from the login. */
@RunWith(RobolectricTestRunner.class)
public class MemberTabsTest {
	/**
	 * The rule supplies the backend whose store the tests set up and then read for merchant state
	 * such as isSimple and tgCodeNo.
	 */
	@Rule
	public final AppHost host = new AppHost();

	/** Logs in, lets the home tab's requests land, saves the given preferences, opens the bar's tab. */
	private MainAct open(int tab, String... prefs) {
		MainAct main = AppHost.login("13800138000", "abc123");
		settle();
		// Preferences come as key and value pairs; an odd count makes prefs[i + 1] run past the
		// array. They are written before the tab is selected, so it sees them when it opens.
		for (int i = 0; i < prefs.length; i += 2) {
			main.getSharedPreferences("pos", 0).edit().putString(prefs[i], prefs[i + 1]).commit();
		}
		((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).selectTab(tab);
		settle();
		return main;
	}

	private static Fragment tab(MainAct main, Class<?> type) {
		// Pending transactions run first, so a tab just selected on the bar is already in the
		// fragment list.
		main.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type);
	}

	/**
	 * Opens the member sheet from the huiyuan view, taps the option with the given id and returns
	 * that same dialog, because the option's fields and buttons are looked up in it afterwards.
	 */
	private static Dialog sheet(MainAct main, int code) {
		main.findViewById(R.id.yingxuan_zhineng_tv_huiyuan).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(code).performClick();
		return sheet;
	}

	private static void activate(MainAct main, String code) {
		Dialog sheet = sheet(main, R.id.yingxuan_zhineng_tv_jihuoma);
		((EditText) sheet.findViewById(R.id.yingxuan_zhineng_et_jine)).setText(code);
		sheet.findViewById(R.id.yingxuan_zhineng_tv_shengji).performClick();
		// The server answers only during settle, so the toasts and visibility checks that follow
		// see its result.
		settle();
	}

	@Test
	public void activationCodeTurnsOnTheWebPanel() {
		MainAct main = open(1);
		View web = main.findViewById(R.id.yingxuan_zhineng_ll_web);
		assertEquals(View.GONE, web.getVisibility());
		// Submitting with the code field empty only prompts for a code.
		sheet(main, R.id.yingxuan_zhineng_tv_jihuoma).findViewById(R.id.yingxuan_zhineng_tv_shengji).performClick();
		assertTrue(ShadowToast.showedToast("请输入激活码"));
		activate(main, "WRONG1");
		assertTrue(ShadowToast.showedToast("激活码不正确！"));
		// A wrong code shows two toasts, and the web panel stays hidden.
		assertTrue(ShadowToast.showedToast("激活码不存在"));
		assertEquals(View.GONE, web.getVisibility());

		activate(main, "YXZN8K2Q");
		assertTrue(ShadowToast.showedToast("激活成功！"));
		// After a good code the web panel replaces the ll_quanbu block and loads the extSysId 0042
		// link, and the store marks the merchant isSimple Y.
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.yingxuan_zhineng_ll_quanbu).getVisibility());
		assertEquals(Constants.server_host + "extSysLogin.do?agentId=0001&merId=M0001&extSysId=0042",
				shadowOf((WebView) main.findViewById(R.id.yingxuan_zhineng_webview)).getLastLoadedUrl());
		assertEquals("Y", host.backend.store.byMerId("M0001").isSimple);
	}

	@Test
	public void memberWebPanelGetsTheSessionCookieAndThePromoCodeIsSaved() {
		// The member state is set both in the store and in the saved preferences, so the panel
		// shows as soon as the tab opens, without an activation.
		host.backend.store.byMerId("M0001").isSimple = "Y";
		MainAct main = open(1, "isSimple", "Y");
		WebView webView = main.findViewById(R.id.yingxuan_zhineng_webview);
		assertEquals(View.VISIBLE, main.findViewById(R.id.yingxuan_zhineng_ll_web).getVisibility());
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals(Constants.server_host + "extSysLogin.do?agentId=0001&merId=M0001&extSysId=0042", url);
		// The panel runs scripts and gets a JSESSIONID cookie for the server host, made from the
		// sessionId saved at login, so the page uses the app's session.
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("JSESSIONID=" + main.getSharedPreferences("pos", 0).getString("sessionId", ""),
				CookieManager.getInstance().getCookie(Constants.server_host));

		assertEquals(host.backend.store.byMerId("M0001").tgCodeNo, main.getSharedPreferences("pos", 0).getString("tgCodeNo", ""));
	}

	@Test
	public void leavingTheTabBeforeItsCodeArrives() {
		MainAct main = AppHost.login("13800138000", "abc123");
		settle();
		((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).selectTab(1);
		main.getSupportFragmentManager().beginTransaction().remove(tab(main, MainT2Fragment.class)).commitNow();
		settle();
		assertEquals(host.backend.store.byMerId("M0001").tgCodeNo, main.getSharedPreferences("pos", 0).getString("tgCodeNo", ""));
	}

	@Test
	public void shareTabOutlivesItsView() {
		MainAct main = open(2);
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment share = tab(main, MainT4Fragment.class);
		// The view is destroyed and rebuilt; after settle the rebuilt pager must be visible.
		fm.beginTransaction().detach(share).commitNow();
		fm.beginTransaction().attach(share).commitNow();
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.vp_pager).getVisibility());
	}

	@Test
	public void upgradeSheetPaysByBalanceOrCard() {
		MainAct main = open(1);
		Dialog sheet = sheet(main, R.id.yingxuan_zhineng_tv_jiaofei);
		// The upgrade price, 268.00, is shown before a way to pay is chosen.
		assertEquals("268.00", ((TextView) sheet.findViewById(R.id.yingxuan_zhineng_tv_money)).getText().toString());
		sheet.findViewById(R.id.yingxuan_zhineng_tv_shengji).performClick();
		// The pay-way dialog is the latest dialog; the balance choice adds gateId=merbal and
		// passes the price as showValue.
		click(ShadowDialog.getLatestDialog(), "余额缴费");
		Intent pay = started();
		assertEquals(WebViewMoreoneActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("268.00", pay.getStringExtra("showValue"));
		String url = pay.getStringExtra("url");
		assertEquals(Constants.server_host + "doMerUpgrade.do?merId=M0001&transAmt=268.00&gateId=merbal"
				+ "&upgradeRemark=yxzn_kt&appId=nordezo", url);

		// The same sheet is used again for the card choice, whose link carries no gateId.
		sheet.findViewById(R.id.yingxuan_zhineng_tv_shengji).performClick();
		click(ShadowDialog.getLatestDialog(), "刷卡缴费");
		assertEquals(Constants.server_host + "doMerUpgrade.do?merId=M0001&transAmt=268.00&upgradeRemark=yxzn_kt"
				+ "&appId=nordezo", started().getStringExtra("url"));
	}

	@Test
	public void shareTabShowsTheTierAndOpensTheUpgradeScreen() {
		// With merType B the share tab opens with the pager and the tab strip on index 1.
		MainAct main = open(2, "merType", "B");
		ViewPager pager = main.findViewById(R.id.vp_pager);
		TabLayout tabs = main.findViewById(R.id.tab);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, tabs.getSelectedTabPosition());
		// Selecting a tab moves the pager, and moving the pager selects the tab, so the two stay
		// in step both ways.
		tabs.getTabAt(2).select();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, tabs.getSelectedTabPosition());
		main.findViewById(R.id.jsf_fenxiang_tv_jilu).performClick();
		assertEquals("cn.nordezo.activity.MerListActivity", started().getComponent().getClassName());

		main.findViewById(R.id.yingxuan_fenxiang_tv_shengji).performClick();
		ShenjiActivity shenji = AppHost.next(main);
		// The upgrade screen opens with money_type cd for a B merchant and names the next tier.
		assertEquals("cd", shenji.getIntent().getStringExtra("money_type"));
		assertEquals("升级为银柚子合伙人", ((TextView) shenji.findViewById(R.id.tv_typename)).getText().toString());
		assertTrue(AppHost.texts(shenji.findViewById(R.id.main_viewbackground)).contains("金牌会员"));
		assertTrue(AppHost.texts(shenji.findViewById(R.id.ad_view1)).contains("广州"));
		// btn_pt switches the tier page, so after settle its block shows the other tier.
		shenji.findViewById(R.id.btn_pt).performClick();
		settle();
		assertTrue(AppHost.texts(shenji.findViewById(R.id.main_viewbackground)).contains("普通用户"));

		shenji.findViewById(R.id.wx).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_qq_layout).performClick();
		// Each share option sends the registration link ending with the logged-in phone as its
		// text, passed through AppHost.offered.
		Intent qq = offered(started());
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).endsWith("doReg.do?agentId=0001&mobile=13800138000"));
		share.findViewById(R.id.share_wechat_layout).performClick();
		assertTrue(offered(started()).getStringExtra(Intent.EXTRA_TEXT).endsWith("mobile=13800138000"));
		AppHost.waitFor(() -> ShadowToast.showedToast("分享成功"));

		// With merType C saved, leaving and reopening tab 2 makes it read the new tier: the pager
		// lands on index 2, and the upgrade tap is refused with a toast.
		main.getSharedPreferences("pos", 0).edit().putString("merType", "C").commit();
		((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).selectTab(0);
		((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).selectTab(2);
		settle();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.yingxuan_fenxiang_tv_shengji).performClick();
		assertTrue(ShadowToast.showedToast("您已是金牌会员，无需升级"));
	}

	@Test
	public void shareTabSendsTheInviteAndThePoster() {
		MainAct main = open(2);
		// Every channel below must end its text with this registration link, after the sheet's own
		// sentence.
		String regUrl = Constants.server_host + "doReg.do?agentId=0001&mobile=13800138000&appId=nordezo";
		main.findViewById(R.id.yingxuan_fenxiang_tv_fenxiang).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.share_duanxin_layout).performClick();
		Intent sms = started();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("收款，特推荐您下载体验！" + regUrl));
		sheet.findViewById(R.id.share_qq_layout).performClick();
		Intent qq = offered(started());
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).endsWith(regUrl));
		sheet.findViewById(R.id.share_wechat_layout).performClick();
		// The third option opens a second sheet; its option starts a send whose EXTRA_TITLE names
		// the target.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxfriend_layout1).performClick();
		Intent moments = started();
		assertEquals("WechatMoments", moments.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(offered(moments).getStringExtra(Intent.EXTRA_TEXT).endsWith(regUrl));

		main.findViewById(R.id.yingxuan_fenxiang_tv_fenxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_erweima_layout).performClick();
		// The poster option starts WebViewMoretwoActivity with the createTgQrCode.do link, and
		// that page loads the same link.
		WebViewMoretwoActivity poster = AppHost.next(main);
		String url = poster.getIntent().getStringExtra("url");
		assertEquals(Constants.server_host + "createTgQrCode.do?agentId=0001&merId=M0001&loginId=13800138000"
				+ "&appId=nordezo", url);
		assertEquals(url, shadowOf((WebView) poster.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The phone's picture store, which the screenshot goes into before it is shared.
		ByteArrayOutputStream shot = new ByteArrayOutputStream();
		// Writes to this media URI go into shot, so a non-empty stream afterwards proves that the
		// screenshot was written there before it was shared.
		shadowOf(poster.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), shot);
		poster.findViewById(R.id.img_fenxiang).performClick();
		Intent image = offered(started());
		assertEquals("com.tencent.mm", image.getPackage());
		assertEquals("image/*", image.getType());
		// The shared image is the media URI registered above.
		assertEquals("content://media/external/images/media/1", image.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(shot.size() > 0);
	}

	@Test
	public void goldTierCodeOpensOnTheGoldTab() {
		// Built straight from an intent, without a login; money_type de opens the gold tier page.
		ShenjiActivity shenji = Robolectric.buildActivity(ShenjiActivity.class,
				new Intent().putExtra("money_type", "de")).setup().get();
		settle();
		assertEquals("升级为金柚子合伙人", ((TextView) shenji.findViewById(R.id.tv_typename)).getText().toString());
		// the tab shown is the one styled as chosen, as a tap on it styles it
		assertEquals(Color.WHITE, ((TextView) shenji.findViewById(R.id.btn_bj)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) shenji.findViewById(R.id.btn_pt)).getCurrentTextColor());
	}

	@Test
	public void platinumPageNeedsTheAgreementThenPaysByTier() {
		ShenjiActivity shenji = Robolectric.buildActivity(ShenjiActivity.class,
				new Intent().putExtra("money_type", "ab")).setup().get();
		settle();
		// The merchant id and tier A are saved after setup; tapping btn_bj reloads the page, so
		// the upgrade that follows reads them.
		shenji.getSharedPreferences("pos", 0).edit().putString("merId", "M0001").putString("merType", "A").commit();
		shenji.findViewById(R.id.btn_bj).performClick();
		settle();
		shenji.findViewById(R.id.btn_sj).performClick();
		// The upgrade tap opens an agreement dialog whose confirm button refuses to go on until
		// checkBox1 is checked.
		Dialog agreement = ShadowDialog.getLatestDialog();
		agreement.findViewById(R.id.btn_tx).performClick();
		assertTrue(ShadowToast.showedToast("请同意协议！！"));
		((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
		agreement.findViewById(R.id.btn_tx).performClick();
		Intent pay = started();
		// For a tier-A merchant this upgrade costs 6198.00 and goes through gateId eposgicp with
		// the remark yzqb_ae.
		assertEquals("6198.00", pay.getStringExtra("showValue"));
		String url = pay.getStringExtra("url");
		assertEquals(Constants.server_host + "doMerUpgrade.do?merId=M0001&transAmt=6198.00&gateId=eposgicp"
				+ "&upgradeRemark=yzqb_ae&appId=nordezo", url);

		// With tier P saved, the same steps end in a toast saying that no upgrade to the current
		// level is needed.
		shenji.getSharedPreferences("pos", 0).edit().putString("merType", "P").commit();
		shenji.findViewById(R.id.btn_bj).performClick();
		settle();
		shenji.findViewById(R.id.btn_sj).performClick();
		agreement = ShadowDialog.getLatestDialog();
		((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
		agreement.findViewById(R.id.btn_tx).performClick();
		assertTrue(ShadowToast.showedToast("无需升到当前等级"));
	}
}
