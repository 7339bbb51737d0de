/*
 * Checks the screens that spread the user's promotion code: each screen reads the merchant saved
 * in the "pos" preferences, asks the backend for the current code, draws QR images, saves them as
 * pictures and hands share intents to chat apps, SMS and the system chooser. setUp writes the
 * preferences that login and the home tab would leave, including a saved code, TG9. The build
 * helper settles pending background work, so the screens have loaded before the test touches them.
 * Backend routes can be overridden per test, which is how the failing and slow code lookups are
 * staged.
 */
package cn.nordezo.activity;

import static cn.nordezo.AppHost.offered;
import static cn.nordezo.AppHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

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
import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.Constants;
import cn.sharesdk.framework.ShareSDK;

/** The share screens: promo QR, partner upgrade, WeChat follow and invite, the QR share page. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * The promotion QR link for the saved merchant and login; two tests compare against it, one
	 * after swapping the login for the saved code.
	 */
	private String qr;

	@Before
	public void setUp() {
		qr = Constants.server_host + "createTgQrCode.do?agentId=0001&merId=M0001&loginId=13800138000&appId=nordezo";
		// What login and the home tab saved.
		RuntimeEnvironment.getApplication().getSharedPreferences("pos", 0).edit().putString("merId", "M0001")
				.putString("loginId", "13800138000").putString("merName", "张三").putString("merTypeName", "银牌会员")
				.putString("merType", "B").putString("tgCodeNo", "TG9").putString("tgRecordSum", "3").commit();
	}

	/**
	 * Creates, starts and resumes the screen, then lets the backend calls it started finish before
	 * returning it.
	 */
	private static <T extends Activity> T build(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		AppHost.settle();
		return activity;
	}

	/** The promotion code lookup answers an error and no code. */
	private void promoCodeDown() {
		// Overrides the backend route with an error answer, so the screens must fall back to the
		// code already in preferences.
		host.backend.on("queryTgCode.do", r -> Backend.answer("999", "系统繁忙"));
	}

	@Test
	public void shareMoneyShowsSavesAndSharesThePromoQr() {
		ShareMoneyActivity screen = build(ShareMoneyActivity.class, new Intent());
		ImageView code = screen.findViewById(R.id.iv_ewm);
		// The QR bitmap is made in the background; the image view holds a plain drawable until it
		// is set.
		AppHost.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
		screen.findViewById(R.id.tv_te1).performClick();
		assertTrue(ShadowToast.showedToast("金手付推广二维码图片保存成功，请在本地相册查看"));
		// The saved picture is named after the merchant name in preferences and must not be empty.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"张三金手付推广二维码.png").length() > 0);

		// Shares from this screen carry the registration link with the login phone as the
		// referrer.
		String regUrl = Constants.server_host + "doReg.do?agentId=0001&mobile=13800138000&appId=nordezo";
		screen.findViewById(R.id.btn_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.share_qq_layout).performClick();
		// The QQ option starts an intent aimed at the QQ package; the text after the fixed slogan
		// is the registration link.
		Intent qq = offered(started());
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).endsWith("只在金手付 。" + regUrl));
		screen.findViewById(R.id.share_ewm_layout).performClick();
		// The SMS option passes the link in the message body extra.
		assertTrue(started().getStringExtra("sms_body").endsWith(regUrl));
		screen.findViewById(R.id.share_wechat_layout).performClick();
		Intent wechat = started();
		// The chat option starts an intent titled "Wechat", and the share inside it carries the
		// link.
		assertEquals("Wechat", wechat.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(offered(wechat).getStringExtra(Intent.EXTRA_TEXT).endsWith(regUrl));
		// The success toast comes from a callback that runs later, so the test polls for it.
		AppHost.waitFor(() -> ShadowToast.showedToast("分享成功"));
		screen.findViewById(R.id.tv_right).performClick();
		assertEquals(MerListActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void partnerUpgradeKeepsTheSavedCodeWhenTheLookupFails() {
		promoCodeDown();
		ZhanLueHeHuoRenActivity screen = build(ZhanLueHeHuoRenActivity.class, new Intent());
		// The failed lookup leaves the saved code in place instead of clearing it.
		assertEquals("TG9", screen.getSharedPreferences("pos", 0).getString("tgCodeNo", ""));
		screen.findViewById(R.id.kbb_hehuoren_tv_fenxiang).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.share_duanxin_layout).performClick();
		// With the lookup down, the share links use the saved code as the referrer in place of the
		// phone.
		assertTrue(started().getStringExtra("sms_body")
				.endsWith(Constants.server_host + "doReg.do?agentId=0001&mobile=TG9&appId=nordezo"));
		sheet.findViewById(R.id.share_erweima_layout).performClick();
		// The QR option opens the promo QR link for the saved code.
		assertEquals(qr.replace("13800138000", "TG9"), started().getStringExtra("url"));

		screen.findViewById(R.id.kbb_hehuoren_tv_shengji).performClick();
		Intent pay = started();
		assertEquals(WebViewMoreoneActivity.class.getName(), pay.getComponent().getClassName());
		// The upgrade pays a fixed amount through the weixin gate and tags the order with the
		// partner upgrade remark.
		assertEquals(Constants.server_host + "doMerUpgrade.do?merId=M0001&transAmt=9800.00&gateId=weixin"
				+ "&upgradeRemark=kbb_bp&appId=nordezo", pay.getStringExtra("url"));
		screen.findViewById(R.id.kbb_hehuoren_tv_daotu).performClick();
		assertEquals(DaoTu3Activity.class.getName(), started().getComponent().getClassName());

		// The merchant type is read when the screen is created, so a fresh screen is built after
		// changing it.
		screen.getSharedPreferences("pos", 0).edit().putString("merType", "P").commit();
		build(ZhanLueHeHuoRenActivity.class, new Intent()).findViewById(R.id.kbb_hehuoren_tv_shengji).performClick();
		assertTrue(ShadowToast.showedToast("您已是战略合伙人，无需升级。"));
	}

	@Test
	public void partnerShareBeforeTheLookupEndsCarriesTheSavedCodesLink() throws Exception {
		// The latch holds the lookup inside the backend until the share has been clicked.
		CountDownLatch slow = new CountDownLatch(1);
		host.backend.on("queryTgCode.do", r -> {
			slow.await();
			return Backend.answer("999", "系统繁忙");
		});
		// Built without settling, so the lookup is still pending when the share is clicked.
		ZhanLueHeHuoRenActivity screen = Robolectric.buildActivity(ZhanLueHeHuoRenActivity.class).setup().get();
		screen.findViewById(R.id.kbb_hehuoren_tv_fenxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_layout).performClick();
		// Releases the lookup only after the share intent has been made; it ends in an error, so
		// the saved code's link is the one that must have been used.
		slow.countDown();
		assertTrue(offered(started()).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(Constants.server_host + "doReg.do?agentId=0001&mobile=TG9&appId=nordezo"));
	}

	@Test
	public void followWeChatSharesTheRegistrationLinkOfTheSavedCode() {
		promoCodeDown();
		// The share SDK was set up by an earlier screen of the app.
		ShareSDK.initSDK(RuntimeEnvironment.getApplication());
		GuanZhuWeiXinActivity screen = build(GuanZhuWeiXinActivity.class, new Intent());
		screen.findViewById(R.id.img_fenxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_layout1).performClick();
		Intent wechat = offered(started());
		// The subject is built from the saved member level and merchant name.
		assertEquals("我是银牌会员张三,邀请您注册英选智能管家！", wechat.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(Constants.server_host + "doReg.do?agentId=0001&mobile=TG9&appId=nordezo"));
		AppHost.waitFor(() -> ShadowToast.showedToast("分享成功"));
	}

	@Test
	public void weixinShowsTheLevelAndSharesTheInvite() {
		WeixinActivity screen = build(WeixinActivity.class, new Intent());
		assertEquals("银牌会员", ((TextView) screen.findViewById(R.id.tv_type_name)).getText().toString());
		// Level B shows the second star and hides the third.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_xx2).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_xx3).getVisibility());
		assertEquals("继续加油哦，分享即赚，快速升级", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		screen.findViewById(R.id.iv_fx).performClick();
		assertTrue(ShadowToast.showedToast("微信唤醒中..."));
		assertTrue(offered(started()).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(Constants.server_host + "doReg.do?agentId=0001&mobile=13800138000"));
		AppHost.waitFor(() -> ShadowToast.showedToast("分享成功"));
	}

	@Test
	public void qrSharePageShowsSavesAndSharesTheCode() {
		FxWebViewActivity screen = build(FxWebViewActivity.class,
				new Intent().putExtra("url", qr + "&model=images").putExtra("title", "会员升级"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_fenxiang).getVisibility());
		// The count of people brought in comes from the saved record sum, with a unit suffix.
		assertEquals("3人", ((TextView) screen.findViewById(R.id.textView34)).getText().toString());
		ImageView code = screen.findViewById(R.id.iv_erm);
		AppHost.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
		screen.findViewById(R.id.btn_baocun).performClick();
		assertTrue(ShadowToast.showedToast("图片保存成功，请在本地相册查看"));

		screen.findViewById(R.id.btn_share).performClick();
		Intent wechat = offered(started());
		assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).endsWith(qr));
		screen.findViewById(R.id.lay_fx_list).performClick();
		// The list row opens the merchant list.
		assertEquals(MerListActivity.class.getName(), started().getComponent().getClassName());
	}
}
