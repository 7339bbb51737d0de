package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.nordezo.AppHost;
import cn.nordezo.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.startBackend();
	}

	@After
	public void tearDown() {
		AppHost.stop(backend);
	}

	@Test
	public void loginOpensMainScreenAndSavesSession() {
		MainAct main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		assertEquals("M0001", sp.getString("merId", ""));
		assertEquals("S", main.getIntent().getStringExtra("isAuthentication"));
		assertTrue(sp.getString("sessionId", "").length() > 0);
	}

	@Test
	public void wrongPasswordAndMalformedPhoneShowTheirMessages() {
		LoginActivity login = type("13800138000", "wrong1");
		login.findViewById(R.id.jsf_login_tv_login).performClick();
		AppHost.waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		type("1380013800", "abc123").findViewById(R.id.jsf_login_tv_login).performClick();
		assertEquals("手机号错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionOffersUpdate() {
		backend.store.versionId = "2.0";
		Robolectric.buildActivity(LoginActivity.class).setup();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("存在最新的版本，是否更新！"));
	}

	@Test
	public void forgotPasswordAndRegisterOpenTheirScreens() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.jsf_login_tv_forget_pwd).performClick();
		assertEquals(FindLoginPwd1Activity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.jsf_login_tv_registe).performClick();
		assertEquals(RegisteActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	private static LoginActivity type(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.jsf_login_et_tel)).setText(phone);
		((EditText) login.findViewById(R.id.jsf_login_et_pwd)).setText(password);
		return login;
	}
}
