/*
 * Drives the main screen after a real login. Tab selection is checked through which fragment is
 * visible and the FirstEvent each tab posts on the bus. Other tests cover the home tiles that
 * switch tabs, the newest-message dialog, a session the backend no longer knows, the runtime
 * permission answer, the back key and paging through the message list. shownTab idles the looper
 * first, so every fragment change has run before the check.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.fragment.MainT1Fragment;
import cn.nordezo.fragment.MainT2Fragment;
import cn.nordezo.fragment.MainT3Fragment;
import cn.nordezo.fragment.MainT4Fragment;
import cn.nordezo.fragment.MainT5Fragment;
import cn.nordezo.util.FirstEvent;

/** The main screen: tabs, the newest message, session expiry, real-name prompt, permissions, back key, message list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final AppHost host = new AppHost();

	/** Hears the tab events MainAct posts. */
	public static class Tabs {
		/**
		 * Holds the messages in the order MainAct posts them.
		 */
		final List<String> posted = new ArrayList<String>();

		@Subscribe
		public void on(FirstEvent e) {
			posted.add(e.getMsg());
		}
	}

	private static Fragment shownTab(MainAct main) {
		// Idling runs any pending fragment transactions before the hidden flags are read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				// Fails if more than one fragment is visible at once; returns null if none is.
				assertEquals(null, shown);
				shown = f;
			}
		}
		return shown;
	}

	@Test
	public void loginLandsOnHomeTabAndShowsNewestMessage() {
		MainAct main = AppHost.login("13800138000", "abc123");
		assertTrue(shownTab(main) instanceof MainT3Fragment);
		Dialog d = AppHost.dialogWith("消息提示");
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("欢迎使用收银台，新用户首笔收款享受费率优惠"));
		for (Dialog other : ShadowDialog.getShownDialogs()) {
			// The real-name prompt must not appear, since this login comes back already
			// authenticated.
			assertFalse(AppHost.texts(other.getWindow().getDecorView()).contains("实名"));
		}
	}

	@Test
	public void tabsShowTheirFragmentsAddedOnceAndPostTheirEvent() {
		MainAct main = AppHost.login("13800138000", "abc123");
		Fragment home = shownTab(main);
		Tabs tabs = new Tabs();
		// Registered after login, so the events posted while the screen was set up are not
		// counted; the rule's cleanup unregisters it.
		EventBus.getDefault().register(tabs);
		BottomNavigationBar bar = main.findViewById(R.id.bottomNavigationBar);
		// The array is indexed by tab position, and position 0 is the home tab, MainT3Fragment.
		Class<?>[] fragments = { MainT3Fragment.class, MainT2Fragment.class, MainT4Fragment.class, MainT1Fragment.class,
				MainT5Fragment.class };
		// Visits every tab and ends back on home.
		for (int position : new int[] { 1, 2, 3, 4, 0 }) {
			bar.selectTab(position);
			assertEquals(fragments[position], shownTab(main).getClass());
		}
		// Positions 1, 2, 3, 4 and 0 post "2", "4", "1", "5" and "3", in the order the tabs were
		// selected.
		assertEquals(Arrays.asList("2", "4", "1", "5", "3"), tabs.posted);
		assertEquals(home, shownTab(main));
		// Five fragments after home was shown twice means each tab's fragment is added once and
		// then only shown or hidden.
		assertEquals(5, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void homeTilesSwitchToCollectAndRepaymentTabs() {
		MainAct main = AppHost.login("13800138000", "abc123");
		BottomNavigationBar bar = main.findViewById(R.id.bottomNavigationBar);
		main.findViewById(R.id.yingxuan_home_ll_kuaijieshoukuan).performClick();
		assertTrue(shownTab(main) instanceof MainT1Fragment);
		// The home tile moves the bottom bar as well, to position 3.
		assertEquals(3, bar.getCurrentSelectedPosition());
		bar.selectTab(0);
		main.findViewById(R.id.yingxuan_home_ll_zhinenghuankuan).performClick();
		assertTrue(shownTab(main) instanceof MainT2Fragment);
		assertEquals(1, bar.getCurrentSelectedPosition());
	}

	@Test
	public void expiredSessionReturnsToLogin() {
		// The saved session is replaced with one the backend does not know, and a fresh main
		// screen then checks it.
		AppHost.login("13800138000", "abc123").getSharedPreferences("pos", 0).edit().putString("sessionId", "gone").commit();
		Robolectric.buildActivity(MainAct.class, new Intent().putExtra("isAuthentication", "S")).setup();
		Intent i;
		// Permission requests are started as intents without a component, so they are skipped
		// until the explicit start of login.
		while ((i = AppHost.started()).getComponent() == null) {
			// the runtime permission requests come first
		}
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void permissionsAreAskedAndTheAnswerReported() {
		MainAct main = AppHost.login("13800138000", "abc123");
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// 101 is the request code the screen asks with, and the answers must be sent back under
		// the same code.
		assertEquals(101, asked.requestCode);
		assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
		// A new int array is all zeros, which equals PERMISSION_GRANTED, so the first report
		// grants everything.
		int[] answers = new int[asked.requestedPermissions.length];
		main.onRequestPermissionsResult(101, asked.requestedPermissions, answers);
		assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
		Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
		// When everything is denied, the screen shows a dialog instead of a toast.
		main.onRequestPermissionsResult(101, asked.requestedPermissions, answers);
		AppHost.dialogWith("权限申请失败");
	}

	@Test
	public void backKeyGoesHomeAndKeepsTheScreen() {
		MainAct main = AppHost.login("13800138000", "abc123");
		// A full press is sent, down then up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent home = AppHost.started();
		// Back sends the app to the home screen instead of finishing the main screen.
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void messageListPagesThroughTheMessages() {
		// Eleven messages are added after the backend's welcome message, 12 in all.
		for (int i = 1; i <= 11; i++) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("msgCon", "消息" + i);
			host.backend.store.messages.add(msg);
		}
		MainAct main = AppHost.login("13800138000", "abc123");
		main.findViewById(R.id.yingxuan_home_rl_tongzhi).performClick();
		PushMessageActivity list = AppHost.next(main);
		ListView lv = list.findViewById(R.id.lv_message);
		// The first page holds 10 items, headed by the welcome message.
		AppHost.waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("欢迎使用收银台，新用户首笔收款享受费率优惠", lv.getAdapter().getItem(0));
		RefreshLayout layout = (RefreshLayout) list.findViewById(R.id.refreshLayout);
		// The listener is called directly, as a pull-up would call it.
		new PushMessageLoadmoreListener(list).onLoadmore(layout);
		// The second page brings the remaining 2, for 12 in all, with the 11th added message last.
		AppHost.waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("消息11", lv.getAdapter().getItem(11));
		new PushMessageLoadmoreListener(list).onLoadmore(layout);
		// A third load finds nothing more: the toast says so and the count stays at 12.
		assertEquals("没有更多消息了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, lv.getAdapter().getCount());
	}
}
