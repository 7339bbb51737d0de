/*
 * Checks where the guide screen leads, based on what is saved in the "pos" preferences. A first
 * run shows the first-run guide and then login. A later run without a saved login goes straight to
 * login. A saved login the backend accepts opens the main screen, and one it rejects goes to login
 * and finishes the guide. Each test writes the preferences before building the guide, because the
 * guide reads them when it starts.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.nordezo.AppHost;
import cn.nordezo.R;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void firstRunShowsGuideThenLogin() {
		// The guide starts the first-run screen, and that screen's start button leads on to login.
		GuideFirstActivity guide = AppHost.next(Robolectric.buildActivity(GuideActivity.class).setup().get());
		guide.findViewById(R.id.guide_first_tv_start).performClick();
		Activity login = AppHost.next(guide);
		assertEquals(LoginActivity.class, login.getClass());
	}

	@Test
	public void laterRunWithoutSavedLoginOpensLogin() {
		// commit() writes at once, so the value is already there when the guide is built on the
		// next line.
		prefs().edit().putString("1.0_first", "N").commit();
		Activity next = AppHost.next(Robolectric.buildActivity(GuideActivity.class).setup().get());
		assertEquals(LoginActivity.class, next.getClass());
	}

	@Test
	public void savedLoginLogsInAndOpensMainScreen() {
		prefs().edit().putString("1.0_first", "N").putString("loginId", "13800138000")
				.putString("login_pwd", "E99A18C428CB38D5F260853678922E03").commit();
		MainAct main = AppHost.next(Robolectric.buildActivity(GuideActivity.class).setup().get());
		// The main screen's extra comes from the backend's answer to the saved login.
		assertEquals("S", main.getIntent().getStringExtra("isAuthentication"));
		// The merchant id saved here is the one the backend returned, which shows the login really
		// went through.
		assertEquals("M0001", prefs().getString("merId", ""));
	}

	@Test
	public void savedLoginRejectedOpensLogin() {
		prefs().edit().putString("1.0_first", "N").putString("loginId", "13800138000")
				.putString("login_pwd", "00000000000000000000000000000000").commit();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(LoginActivity.class, AppHost.next(guide).getClass());
		// The guide finishes after handing off, so back does not return to it.
		assertTrue(guide.isFinishing());
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pos", Context.MODE_PRIVATE);
	}
}
