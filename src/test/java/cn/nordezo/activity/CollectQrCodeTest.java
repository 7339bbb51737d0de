/*
 * Checks the merchant's collection QR codes. The code in each image view is decoded with ZXing and
 * compared with the backend's link for T0 or T1. Saved pictures are looked for under the public
 * Pictures directory in a folder for each type, and shares are read from the intent the chooser
 * wraps. The last test checks that the pay web page's back control returns to the main screen.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.Constants;

/** The merchant's one-code QR (PayQrqActivity from the home tile; Payee_activity → GdWebViewActivity) and the pay page's back. */
@RunWith(RobolectricTestRunner.class)
public class CollectQrCodeTest {
	@Rule
	public final AppHost host = new AppHost();

	/** The text of the QR code an image view shows, once it shows one other than the old bitmap. */
	private static String code(ImageView view, Bitmap old) throws Exception {
		// Waiting for a bitmap other than old lets a test see the switch to the second code; with
		// null, any bitmap counts.
		AppHost.waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != old);
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		// ZXing works on packed ARGB pixels. RGBLuminanceSource turns them into grey levels and
		// HybridBinarizer into black and white, and decode throws NotFoundException when it finds
		// no code.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static File picture(String path) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
	}

	private String link(String liqType) {
		// This is the expected text of the code for the merchant the backend returns; only liqType
		// differs between the two codes.
		return host.backend.url() + "doRecvQrCode.do?agentId=0001&merId=M0001&liqType=" + liqType;
	}

	@Test
	public void homeTileShowsTheOneCodeForT0ThenT1AndSavesShares() throws Exception {
		MainAct main = AppHost.login("13800138000", "abc123");
		main.findViewById(R.id.yingxuan_home_tv_yimashoukuan).performClick();
		PayQrqActivity qrq = AppHost.next(main);
		ImageView image = qrq.findViewById(R.id.imageView_qrq);
		assertEquals(link("T0"), code(image, null));
		// The saved file name starts with the merchant name the login stored, so it follows
		// whatever the backend returned.
		String name = main.getSharedPreferences("pos", 0).getString("merName", "") + "示例收款助手一码收款二维码.png";
		qrq.findViewById(R.id.kbb_mendian_tv_baocun).performClick();
		// The toast is read straight after the click, with no wait, so saving is expected to
		// finish within the click.
		assertEquals("图片保存成功，请在本地相册查看", ShadowToast.getTextOfLatestToast());
		assertTrue(picture("T0/" + name).isFile());
		((RadioButton) qrq.findViewById(R.id.radio1)).setChecked(true);
		// Passing the bitmap shown before keeps the old T0 code from being decoded again.
		assertEquals(link("T1"), code(image, shown(image)));
		qrq.findViewById(R.id.kbb_mendian_tv_baocun).performClick();
		assertTrue(picture("T1/" + name).isFile());
		qrq.findViewById(R.id.kbb_mendian_tv_fenxiang).performClick();
		// The share goes through a chooser, and the wrapped intent carries the picture as
		// EXTRA_STREAM.
		Intent send = shadowOf(qrq).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes no picture from a JSON answer, as a phone does
	public void unknownMerchantsCodeFailsToLoad() {
		// Built without a login, so no merchant is stored for the request.
		Robolectric.buildActivity(PayQrqActivity.class).setup();
		AppHost.waitFor(() -> "二维码加载错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payeeT1TileOpensItsTabAndBothCodesSaveAndShare() throws Exception {
		AppHost.login("13800138000", "abc123");
		// The screen is opened directly rather than from the main screen; the login above has
		// already stored the merchant.
		Payee_activity payee = Robolectric.buildActivity(Payee_activity.class).setup().get();
		payee.findViewById(R.id.main_t1).performClick();
		GdWebViewActivity gd = AppHost.next(payee);
		TabLayout tab = gd.findViewById(R.id.tab);
		// The T1 tile opens the screen with the second tab, index 1, selected.
		assertEquals(1, tab.getSelectedTabPosition());
		// The web view loads the same link with the model and appId parameters added.
		String t1 = link("T1") + "&model=images&appId=" + Constants.APPID;
		assertEquals(t1, shadowOf((WebView) gd.findViewById(R.id.web_view)).getLastLoadedUrl());
		ImageView image = gd.findViewById(R.id.iv_erm);
		assertEquals(link("T1"), code(image, null));
		gd.findViewById(R.id.btn_baocun).performClick();
		assertEquals("T1收款二维码图片保存成功，请在本地相册查看", ShadowToast.getTextOfLatestToast());
		tab.getTabAt(0).select();
		// saved before the D+0 code has come: the T1 code shown, under its own name
		gd.findViewById(R.id.btn_baocun).performClick();
		assertEquals("T1收款二维码图片保存成功，请在本地相册查看", ShadowToast.getTextOfLatestToast());
		// Only now has the D+0 code replaced the T1 bitmap.
		assertEquals(link("T0"), code(image, shown(image)));
		gd.findViewById(R.id.btn_baocun).performClick();
		assertEquals("D0收款二维码图片保存成功，请在本地相册查看", ShadowToast.getTextOfLatestToast());
		gd.findViewById(R.id.btn_share).performClick();
		Intent send = shadowOf(gd).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The wrapped share intent names one target package instead of leaving the choice open.
		assertEquals("com.tencent.mm", send.getPackage());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void payPageBackReturnsToTheMainScreen() {
		// as ZhanLueHeHuoRenActivity opens it: a title and a "back" that differ
		Intent intent = new Intent().putExtra("url", Constants.server_host + Constants.server_doMerUpgrade_url)
				.putExtra("title", "升级").putExtra("back", "back");
		// Constants.server_host already points at this test's backend, because the rule set it in
		// before().
		WebViewMoreoneActivity web = Robolectric.buildActivity(WebViewMoreoneActivity.class, intent).setup().get();
		web.findViewById(R.id.web_title_back).performClick();
		// Back both finishes the page and explicitly starts the main screen.
		assertTrue(web.isFinishing());
		assertEquals(MainAct.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
