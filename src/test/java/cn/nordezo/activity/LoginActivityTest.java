/*
 * Checks the login screen against the backend. A correct login opens the main screen and saves the
 * session, including the merchant id, the session id and the hashed password. A wrong password
 * gets the backend's refusal, a malformed phone number is refused on the device, and a newer
 * version reported by the backend brings up the update dialog at start.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void loginOpensMainScreenAndSavesSession() {
		MainAct main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		assertEquals("M0001", sp.getString("merId", ""));
		assertEquals("S", main.getIntent().getStringExtra("isAuthentication"));
		// Any non-empty session id passes; its value is the backend's.
		assertTrue(sp.getString("sessionId", "").length() > 0);
		// the password is kept as the hash that the login sends, never as typed
		assertEquals("E99A18C428CB38D5F260853678922E03", sp.getString("loginPwd", ""));
	}

	@Test
	public void wrongPasswordAndMalformedPhoneShowTheirMessages() {
		LoginActivity login = type("13800138000", "wrong1");
		login.findViewById(R.id.jsf_login_tv_login).performClick();
		// The wrong password is refused by the backend, so the toast only comes after the request
		// and has to be waited for.
		AppHost.waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		// A number one digit short is refused on the device, so the toast is checked without
		// waiting.
		type("1380013800", "abc123").findViewById(R.id.jsf_login_tv_login).performClick();
		assertEquals("手机号错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionOffersUpdate() {
		// The backend reports this version at start, and with it the login screen offers an
		// update.
		host.backend.store.versionId = "2.0";
		Robolectric.buildActivity(LoginActivity.class).setup();
		AppHost.dialogWith("存在最新的版本，是否更新！");
	}

	private static LoginActivity type(String phone, String password) {
		// The helper fills the fields but clicks nothing, so each test decides when to submit.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.jsf_login_et_tel)).setText(phone);
		((EditText) login.findViewById(R.id.jsf_login_et_pwd)).setText(password);
		return login;
	}
}
