package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		backend.stop();
	}

	@Test
	public void loginOpensMainScreenAndSavesSession() {
		MainAct main = AppHost.login("13800138000", "abc123");
		SharedPreferences sp = main.getSharedPreferences("pos", 0);
		assertEquals("M0001", sp.getString("merId", ""));
		assertEquals("S", main.getIntent().getStringExtra("isAuthentication"));
	}
}
