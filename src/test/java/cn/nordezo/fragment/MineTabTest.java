/*
 * Drives the 我的 tab of MainAct under Robolectric and checks which screen, toast or dialog follows
 * each click on the tab's rows. Each test first logs in through AppHost, writes account values
 * into the "pos" preferences and switches tabs so that MainT5Fragment reads them again. openMine
 * must run first, because it sets the main and tab fields that save and click use. The avatar test
 * follows a photo from the camera intent, through the crop intent and the backend upload, back
 * into the ImageView. The other tests cover a cancelled gallery pick, the settlement-card row in
 * each verification state, the plain rows, the version check and logout.
 */
package cn.nordezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.activity.AcctInfoActivity;
import cn.nordezo.activity.Authentication1;
import cn.nordezo.activity.AuthenticationActivity;
import cn.nordezo.activity.CardManagerActivity;
import cn.nordezo.activity.LoginActivity;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.PwdMngActivity;
import cn.nordezo.activity.RateInformationActivity;
import cn.nordezo.activity.UpdatePhoneActivity;
import cn.nordezo.activity.WebViewActivity;
import cn.nordezo.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
	/**
	 * The rule supplies the backend whose store the avatar and version tests read and change
	 * through host.backend.
	 */
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Set by openMine and null until it runs.
	 */
	private MainAct main;
	/**
	 * Root view of the last MainT5Fragment found among the activity's fragments; it stays null if
	 * none is attached, and click would then throw a NullPointerException.
	 */
	private View tab;

	/**
	 * External storage must read as mounted before any test, because the camera test writes its
	 * photo under the external storage directory.
	 */
	@Before
	public void setUp() {
		// the phone has its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in, lets the home tab save its account data, then saves these values and opens 我的. */
	private void openMine(String isAuthentication) {
		main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		// The wait fails only while isAuthentication is stored without merType, that is, while the
		// home tab's save is half done, so the values written below land after the home tab's
		// values rather than among them.
		AppHost.waitFor(() -> !sp.contains("isAuthentication") || sp.contains("merType"));
		// An empty faceImgUrl means no avatar address is stored.
		save(isAuthentication, "");
		// The loop keeps overwriting tab, so the last matching fragment wins.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainT5Fragment) {
				tab = f.getView();
			}
		}
	}

	/** Saves the account data as the home tab does, then goes to 我的, which reads it on each visit. */
	private void save(String isAuthentication, String faceImgUrl) {
		// commit writes synchronously, so the values are in place before the tab switch below
		// makes the tab read them.
		main.getSharedPreferences("pos", 0).edit().putString("merName", "张三").putString("merType", "B")
				.putString("isAuthentication", isAuthentication).putString("faceImgUrl", faceImgUrl).commit();
		BottomNavigationBar bar = main.findViewById(R.id.bottomNavigationBar);
		// Selecting tab 0 first makes the switch to tab 4 a real change, so 我的 is entered again
		// and rereads the preferences even when it was already the current tab.
		bar.selectTab(0);
		bar.selectTab(4);
		// Runs the main-looper work that the tab switch posted, so the fragment's views are
		// updated before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a view in the tab and drains the main looper, so the dialogs, toasts or activity
	 * starts the click posts exist when the test checks for them.
	 */
	private void click(int id) {
		tab.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsAccountAndUploadsAvatarFromCameraThroughCrop() throws Exception {
		openMine("S");
		String texts = AppHost.texts(tab);
		// The texts come one per line: the stored name, the login phone number and the user level
		// label, in that order.
		assertTrue(texts, texts.contains("张三\n13800138000\n银牌用户\n"));
		assertTrue(texts.contains("结算卡管理"));

		// Tapping the avatar opens the photo sheet as a PopupWindow, read as the latest popup the
		// application shadow recorded.
		click(R.id.yingxuan_mine_iv_touxiang);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		// The capture intent must point at the FileProvider content Uri for upload/M0001.jpg,
		// which is the file the camera is then simulated as writing.
		sheet.getContentView().findViewById(R.id.usericon_pw_photograph).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals("content://cn.nordezo.fileprovider/external/upload/M0001.jpg",
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// the camera app writes its photo where it was asked to
		File photo = new File(Environment.getExternalStorageDirectory(), "upload/M0001.jpg");
		// A solid 600x400 bitmap in one colour lets the final check compare a single pixel after
		// the JPEG round trip.
		Bitmap shot = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK from the camera makes the screen start the crop step on the same file, whose
		// output is the plain file Uri rather than the content Uri.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The crop answers with an empty intent; the upload result then arrives asynchronously, so
		// the toast is polled rather than asserted at once.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		AppHost.waitFor(() -> ShadowToast.showedToast("上传头像成功"));
		// A successful upload also dismisses the sheet.
		assertFalse(sheet.isShowing());

		// the home tab saves the address the upload answered from queryMerInfo; the tab then shows it
		save("S", host.backend.store.byMerId("M0001").faceImgUrl);
		ImageView avatar = tab.findViewById(R.id.yingxuan_mine_iv_touxiang);
		// JPEG is lossy, so the pixel passes when its packed ARGB value is within 0x020202 of the
		// drawn colour; for example 0xff3367cd differs by 0x0101 and passes. The avatar loads
		// asynchronously, so the check is polled.
		AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& Math.abs(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1) - 0xff3366cc) < 0x020202);
	}

	@Test
	public void galleryCancelEnablesTheGalleryButtonAgain() {
		openMine("S");
		click(R.id.yingxuan_mine_iv_touxiang);
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View gallery = sheet.findViewById(R.id.usericon_pw_photo);
		gallery.performClick();
		// The gallery button is disabled while the pick is outstanding.
		assertFalse(gallery.isEnabled());
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A cancelled pick must enable the gallery button again and leave the camera button
		// enabled.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertTrue(gallery.isEnabled());
		assertTrue(sheet.findViewById(R.id.usericon_pw_photograph).isEnabled());
	}

	@Test
	public void settlementCardRowFollowsTheVerificationState() {
		openMine("S");
		click(R.id.yingxuan_mine_tv_jiesuanka);
		// Verified state "S" opens the card manager directly.
		assertEquals(CardManagerActivity.class.getName(), AppHost.started().getComponent().getClassName());

		// State "I" shows the under-review toast and starts no activity.
		save("I", "");
		click(R.id.yingxuan_mine_tv_jiesuanka);
		assertTrue(ShadowToast.showedToast("您的实名正在审核中"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// State "A" relabels the row as 实名认证 and asks through a dialog whose two choices lead to
		// Authentication1 and AuthenticationActivity.
		save("A", "");
		assertTrue(AppHost.texts(tab).contains("实名认证"));
		click(R.id.yingxuan_mine_tv_jiesuanka);
		AppHost.click(AppHost.dialogWith("您未提交实名认证，是否立即实名！"), "自动扫描");
		assertEquals(Authentication1.class.getName(), AppHost.started().getComponent().getClassName());
		// The second click brings up the same dialog, this time taken as the latest dialog.
		click(R.id.yingxuan_mine_tv_jiesuanka);
		AppHost.click(ShadowDialog.getLatestDialog(), "手动输入");
		assertEquals(AuthenticationActivity.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void rowsOpenTheirScreens() {
		openMine("S");
		// rows and screens are parallel arrays: the row at index i must start the activity at
		// index i.
		int[] rows = { R.id.yingxuan_mine_tv_zhanghuxiangqing, R.id.yingxuan_mine_tv_mima, R.id.yingxuan_mine_tv_feilv,
				R.id.yingxuan_mine_tv_shouji };
		Class<?>[] screens = { AcctInfoActivity.class, PwdMngActivity.class, RateInformationActivity.class,
				UpdatePhoneActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			assertEquals(screens[i].getName(), AppHost.started().getComponent().getClassName());
		}
		// The manual and agreement rows start a screen with a url extra built from
		// Constants.server_host_http and port 9999; the about row is checked on the
		// WebViewActivity itself.
		click(R.id.yingxuan_mine_tv_shouce);
		assertEquals(Constants.server_host_http + ":9999/manual", AppHost.started().getStringExtra("url"));
		click(R.id.yingxuan_mine_tv_xieyi);
		assertEquals(Constants.server_host_http + ":9999/xieyi.html", AppHost.started().getStringExtra("url"));
		click(R.id.yingxuan_mine_tv_guanyu);
		WebViewActivity about = AppHost.next(main);
		assertEquals(Constants.server_host_http + ":9999/about.html",
				shadowOf((android.webkit.WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("关于我们", ((android.widget.TextView) about.findViewById(R.id.web_title)).getText().toString());
		// The about page hides the share image.
		assertEquals(View.INVISIBLE, about.findViewById(R.id.img_fenxiang).getVisibility());
	}

	@Test
	public void versionRowOffersOnlyANewerVersion() {
		openMine("S");
		click(R.id.yingxuan_mine_tv_banben);
		// With the backend's stored version nothing is newer, so the check only shows a toast.
		AppHost.waitFor(() -> ShadowToast.showedToast("您已经是最新版本了！"));

		// Raising the backend's versionId to 1.1 makes it newer; the dialog's 更新 button then opens
		// app.apk under the backend url with ACTION_VIEW.
		host.backend.store.versionId = "1.1";
		click(R.id.yingxuan_mine_tv_banben);
		AppHost.click(AppHost.dialogWith("版本更新"), "更新");
		Intent view = AppHost.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(host.backend.url() + "app.apk", view.getDataString());
	}

	@Test
	public void logoutForgetsTheLoginAndOpensTheLoginScreen() {
		openMine("S");
		click(R.id.yingxuan_mine_tv_exit);
		// Confirming 退出 opens LoginActivity and sets loginId and loginPwd to empty strings rather
		// than removing them; the null default in getString below is what tells these two outcomes
		// apart.
		AppHost.click(ShadowDialog.getLatestDialog(), "退出");
		assertEquals(LoginActivity.class.getName(), AppHost.started().getComponent().getClassName());
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		assertEquals("", sp.getString("loginId", null));
		assertEquals("", sp.getString("loginPwd", null));
	}
}
