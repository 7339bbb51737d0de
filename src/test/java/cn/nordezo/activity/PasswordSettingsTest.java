/*
 * Drives password recovery, trade-password change, phone change, merchant onboarding and logout
 * through Robolectric, and checks toasts, dialogs, started intents and the backend store. Each
 * test gets a fresh AppHost rule whose store holds the merchant with login 13800138000. settings()
 * logs that merchant in before it builds the settings screen, so every settings test depends on
 * that login having run first. verify() reads the code the backend recorded for a phone, so it can
 * only run once the code request has reached the store.
 */
package cn.nordezo.activity;

import static cn.nordezo.AppHost.click;
import static cn.nordezo.AppHost.expect;
import static cn.nordezo.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.Constants;
import cn.nordezo.util.MD5Hash;

@RunWith(RobolectricTestRunner.class)
public class PasswordSettingsTest {
	@Rule
	public final AppHost host = new AppHost();

	/** Nothing in the app starts the settings screen: it is opened after a login as its name implies. */
	private SheZhiActivity settings() {
		// The login comes first, and settle lets the work it queued run before the settings screen
		// is created from MainAct's context.
		MainAct main = AppHost.login("13800138000", "abc123");
		AppHost.settle();
		return Robolectric.buildActivity(SheZhiActivity.class, new Intent(main, SheZhiActivity.class)).setup().get();
	}

	/** Gets a code for the phone typed, then checks it with the code "sent". */
	private void verify(FindLoginPwd1Activity a, String phone) {
		type(a, R.id.et_tel, phone);
		a.findViewById(R.id.tv_code).performClick();
		// The code request does not finish at once, so the test waits until the store holds a code
		// for this phone; reading it earlier would type null.
		AppHost.waitFor(() -> host.backend.store.smsCodes.containsKey(phone));
		type(a, R.id.et_code, host.backend.store.smsCodes.get(phone));
		a.findViewById(R.id.btn_next).performClick();
		expect("验证通过");
	}

	@Test
	public void forgotPasswordChecksPhoneAndCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.jsf_login_tv_forget_pwd).performClick();
		FindLoginPwd1Activity find = AppHost.next(login);
		// The wrong cases come first. An unregistered phone is refused even though a code is
		// typed, and then the registered phone with the made-up code 1234 is refused on the code.
		type(find, R.id.et_tel, "13900000009");
		type(find, R.id.et_code, "1234");
		find.findViewById(R.id.btn_next).performClick();
		expect("该手机号未注册");
		type(find, R.id.et_tel, "13800138000");
		find.findViewById(R.id.btn_next).performClick();
		expect("验证码输入错误！");
		verify(find, "13800138000");
	}

	@Test
	public void settingsChangeTradePassword() {
		SheZhiActivity set = settings();
		set.findViewById(R.id.kbb_set_lin_mima).performClick();
		PwdMngActivity mng = AppHost.next(set);
		// The login-password row is checked only through the intent it starts;
		// forgotPasswordChecksPhoneAndCode covers the recovery screen itself.
		mng.findViewById(R.id.pwd_mng_login).performClick();
		assertEquals(FindLoginPwd1Activity.class.getName(),
				shadowOf(mng).getNextStartedActivity().getComponent().getClassName());
		mng.findViewById(R.id.pwd_mng_trans).performClick();
		ModifyTransPwdActivity mod = AppHost.next(mng);
		// There are three attempts: a mismatched repeat, then a wrong current password, then a
		// valid change. The store must end with the MD5 of 654321 as transPwd.
		change(mod, "123456", "654321", "654320");
		expect("密码二次输入不一致");
		change(mod, "111111", "654321", "654321");
		expect("原交易密码错误");
		change(mod, "123456", "654321", "654321");
		click(AppHost.dialogWith("交易密码更改成功！"), "确认");
		assertEquals(new MD5Hash().getMD5ofStr("654321"), host.backend.store.byLoginId("13800138000").transPwd);
	}

	private static void change(ModifyTransPwdActivity mod, String old, String pwd, String again) {
		type(mod, R.id.modify_trans_pwd_now_pwd, old);
		type(mod, R.id.modify_trans_pwd_new_pwd, pwd);
		type(mod, R.id.modify_trans_pwd_again_pwd, again);
		mod.findViewById(R.id.modify_trans_pwd_btn_submit).performClick();
	}

	@Test
	public void settingsChangePhone() {
		SheZhiActivity set = settings();
		set.findViewById(R.id.kbb_set_lin_tel).performClick();
		UpdatePhoneActivity up = AppHost.next(set);
		assertEquals("当前手机号：13800138000", ((TextView) up.findViewById(R.id.tv_now)).getText().toString());
		// The current number is typed as the new one, so it is refused as already registered;
		// verify then uses an unregistered number, which passes.
		type(up, R.id.et_tel, "13800138000");
		type(up, R.id.et_code, "1234");
		up.findViewById(R.id.btn_next).performClick();
		expect("该手机号已注册");
		verify(up, "13900000010");
	}

	@Test
	public void settingsOnboardingAndLogout() {
		SheZhiActivity set = settings();
		set.findViewById(R.id.kbb_set_lin_shanghu).performClick();
		Intent started = AppHost.started();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		// The page URL carries the logged-in merchant's merId M0001 along with fixed query
		// parameters appended to the server host.
		assertEquals(Constants.server_host + "extSysLogin.do?agentId=0001&merId=M0001&extSysId=0017&appType=android",
				started.getStringExtra("url"));
		assertEquals("商家入驻", started.getStringExtra("title"));

		set.findViewById(R.id.kbb_set_tv_exit).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Pressing this dialog's negative button is what leads on to the login screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity next = AppHost.next(set);
		assertEquals(LoginActivity.class, next.getClass());
		SharedPreferences sp = set.getSharedPreferences("pos", 0);
		// The three credentials are read with the default x, so the joined string is empty only
		// when each key is present and empty; an absent key would add an x. merId survives the
		// logout.
		assertEquals("", sp.getString("loginId", "x") + sp.getString("loginPwd", "x") + sp.getString("certId", "x"));
		assertEquals("M0001", sp.getString("merId", ""));
	}
}
