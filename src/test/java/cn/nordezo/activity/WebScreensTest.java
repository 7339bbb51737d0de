/*
 * Covers the web-page screens: which URL and title they load from their intent, the login session
 * cookie they hand to the page, the share menus the type extras turn on, the back behaviour and
 * how a third-party page reports progress and passes app links on. Screens are opened either
 * through the app's own tiles or straight from an intent built by the open helper. The shared
 * helper reads the share the screen handed to the system.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * Extras come in key and value pairs, so their count must be even.
	 */
	private static <T extends Activity> T open(Class<T> screen, String url, String title, String... extras) {
		Intent intent = new Intent().putExtra("url", url).putExtra("title", title);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Built through resume so the page load has been requested before the test reads it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String loaded(Activity screen) {
		// The last URL the web view was asked to load.
		return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.web_title)).getText().toString();
	}

	/** The share the system share sheet was handed: subject and text. */
	private static String shared(Activity screen) {
		// Runs posted main-thread work first so the share intent has been started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = AppHost.offered(shadowOf(screen).getNextStartedActivity());
		// Subject and text are joined with a bar so one assertion checks both.
		return send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void homeTileOpensExternalPageWithTheLoginSession() {
		MainAct main = AppHost.login("13800138000", "abc123");
		main.findViewById(R.id.yingxuan_home_tv_shoujichongzhi).performClick();
		// The phone top-up tile on the home tab opens the web screen with its own title.
		WebViewActivity web = AppHost.next(main);
		assertEquals("手机充值", title(web));
		assertEquals(Constants.server_host + "extSysLogin.do?agentId=0001&merId=M0001&extSysId=0001", loaded(web));
		String session = main.getSharedPreferences("pos", 0).getString("sessionId", "");
		// The session id saved at login is set as the JSESSIONID cookie for the server host, so
		// the page is opened logged in.
		assertTrue(CookieManager.getInstance().getCookie(Constants.server_host).contains("JSESSIONID=" + session));
		assertTrue(((WebView) web.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());
		// Without a share type the share button stays hidden.
		assertEquals(View.INVISIBLE, web.findViewById(R.id.img_fenxiang).getVisibility());
	}

	@Test
	public void creditCardSheetSharesToWechatOrTheShareSheet() {
		// The type and falg extras turn on the credit-card share sheet.
		WebViewActivity web = open(WebViewActivity.class, Constants.server_host + "extSysLogin.do?extSysId=0035",
				"信用卡办理", "type", "wx", "falg", "xyk");
		web.findViewById(R.id.img_fenxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixinxyk_layout).performClick();
		// The WeChat choice shares the card page link on a new line after the text.
		assertTrue(shared(web).endsWith("\nhttp://cards.example/incre/pageEntry.do"));
		assertTrue(ShadowToast.showedToast("分享成功"));

		web.findViewById(R.id.img_fenxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qqxyk_layout).performClick();
		// The QQ choice joins the fixed text and the card link with no separator.
		assertEquals("分享|全部都是员工内部信用卡办理通道，下卡成功率达70%http://cards.example/incre/pageEntry.do", shared(web));
	}

	@Test
	public void shareTypeSharesThePageWithItsTexts() {
		String url = Constants.server_host + "extSysLogin.do?extSysId=0012";
		// The car insurance type shares the page's own URL under a fixed subject and text.
		WebViewActivity web = open(WebViewActivity.class, url, "车险", "type", "wx_cx");
		assertEquals(View.VISIBLE, web.findViewById(R.id.img_fenxiang).getVisibility());
		web.findViewById(R.id.img_fenxiang).performClick();
		assertEquals("首个“互联网车险”，在线投保只需1分钟！|汇联付联合众安保险推出车险服务；享受平安保险顶级理赔服务，省钱入车险还能返现金活动！\n" + url,
				shared(web));
		assertTrue(ShadowToast.showedToast("分享成功"));
	}

	@Test
	public void serviceTileWithoutTypeOpensItsPage() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.kbb_more_tv_bianminjiaofei).performClick();
		WebViewActivity web = AppHost.next(more);
		assertEquals("便民缴费", title(web));
		// This tile opens a fixed outside page rather than the server's login link.
		assertEquals("https://bianmin.chinapay.com/SCWeb/vfour/index", loaded(web));
	}

	@Test
	public void merchantCodePageSharesThroughTheFlipMenu() {
		RuntimeEnvironment.getApplication().getSharedPreferences("pos", 0).edit().putString("merName", "张三").commit();
		String url = Constants.server_host + "extSysLogin.do?extSysId=0001";
		// The "back" extra set to "main" makes the back button go to the main screen.
		WebViewMoreActivity code = open(WebViewMoreActivity.class, url, "收款码", "back", "main");
		assertEquals(url, loaded(code));
		code.findViewById(R.id.img_fenxiang).performClick();
		// The option is found by its label in the screen's view tree.
		AppHost.click(code.getWindow().getDecorView(), "微信朋友圈");
		// The text names the merchant saved in preferences.
		assertEquals(code.getString(R.string.app_name1) + "|来自张三的商户收款码（最全的支付方式，尽在星河助手APP！）\n" + url,
				shared(code));
		code.findViewById(R.id.web_title_back).performClick();
		assertEquals(MainAct.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thirdPartyPageShowsProgressAndHandsWeixinLinksOn() {
		String url = Constants.server_host + "extSysLogin.do?agentId=0001&merId=M0001&extSysId=0040";
		WecpbViewActivity page = open(WecpbViewActivity.class, url, "鼓励金");
		WebView web = page.findViewById(R.id.web_view);
		assertEquals(url, loaded(page));
		assertEquals("鼓励金", title(page));
		View bar = page.findViewById(R.id.progress_bar);
		// The progress bar stays visible below 100 and is hidden at 100.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// Returning true means the web view does not load the weixin link itself; the screen
		// starts a view intent for it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
	}
}
