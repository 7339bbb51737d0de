/*
 * Drives the two-step sign-up screens under Robolectric against the test backend held by the
 * AppHost rule. One test walks the whole path: open sign-up from login, request an SMS code, let a
 * faked SMS broadcast fill the code box, pass the code on, register, then log in. The other two
 * tests feed bad input to each step in turn and check the toast or dialog each one raises. Step
 * two reads the phone and code from its intent extras, so it can be started on its own. The pdu
 * helper builds the raw message bytes the SMS receiver decodes.
 */
package cn.nordezo.activity;

import static cn.nordezo.AppHost.click;
import static cn.nordezo.AppHost.dialogWith;
import static cn.nordezo.AppHost.expect;
import static cn.nordezo.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.nordezo.AppHost;
import cn.nordezo.R;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void registerFromLoginScreenThenLogIn() throws Exception {
		// Built through its full lifecycle so the click listeners are attached before the first
		// click.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.jsf_login_tv_registe).performClick();
		// The registration screen is the activity the login screen started.
		RegisteActivity reg = AppHost.next(login);
		String phone = "13900000001";
		type(reg, R.id.jsf_registe_et_tel, phone);
		TextView getCode = reg.findViewById(R.id.jsf_registe_tv_yanzhengma);
		getCode.performClick();
		// The code request runs off the main thread, so the test polls until the backend has
		// stored a code for this phone.
		AppHost.waitFor(() -> host.backend.store.smsCodes.containsKey(phone));
		// While the countdown runs, the button reads a number of seconds and ignores taps.
		assertTrue(getCode.getText().toString().matches("\\d+秒"));
		assertFalse(getCode.isClickable());
		// Advancing the main looper clock past the countdown brings back the original label and
		// makes the button usable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());

		// a notice that ends in the code keyword, with no code after it
		reg.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("10690000", "【收银台】请勿向他人泄露验证码") }));
		// Runs the receiver for the first broadcast before the real message is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// the SMS the gateway "sent" arrives and fills the code box
		String code = host.backend.store.smsCodes.get(phone);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu("10690000", "【收银台】您的验证码：" + code + "，请勿泄露。") });
		reg.sendBroadcast(sms);
		TextView codeBox = reg.findViewById(R.id.jsf_registe_et_yanzhengma);
		// The receiver pulls the digits out of the message body and sets them as the code box
		// text.
		AppHost.waitFor(() -> code.equals(codeBox.getText().toString()));

		((CheckBox) reg.findViewById(R.id.jsf_registe_cb_cbox)).setChecked(true);
		// The checkbox is the service agreement; step one refuses to go on without it.
		reg.findViewById(R.id.jsf_registe_tv_next).performClick();
		// Step two receives the phone and code as extras rather than asking for them again.
		Reg2Activity reg2 = AppHost.next(reg);
		assertEquals(phone, reg2.getIntent().getStringExtra("mobile"));
		assertEquals(code, reg2.getIntent().getStringExtra("smsCode"));

		// A Chinese name, a login password of letters and digits, and a six-digit trading
		// password: the valid combination that stepTwoRules narrows down one field at a time.
		fill(reg2, "李四", "abc456", "654321");
		// The referral code is typed in lower case.
		type(reg2, R.id.jsf_reg2_et_tuijianma, "ab12");
		reg2.findViewById(R.id.jsf_reg2_tv_registe).performClick();
		// The success dialog's confirm button sends the user back to the login screen.
		click(dialogWith("注册成功,系统跳转至登录界面!"), "确认");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(reg2).getNextStartedActivity().getComponent().getClassName());
		// The backend stores the referral code in upper case under the new account.
		assertEquals("AB12", host.backend.store.byLoginId(phone).chnlId);

		// Logging in with the new credentials shows the account exists and the login password was
		// kept.
		MainAct main = AppHost.login(phone, "abc456");
		assertEquals("M0002", main.getSharedPreferences("pos", 0).getString("merId", ""));
	}

	@Test
	public void stepOneMessagesAndAgreement() {
		// Built directly, without going through the login screen.
		RegisteActivity reg = Robolectric.buildActivity(RegisteActivity.class).setup().get();
		// Ten digits starting with 2 fail the phone check before any code is requested.
		type(reg, R.id.jsf_registe_et_tel, "2390000000");
		reg.findViewById(R.id.jsf_registe_tv_yanzhengma).performClick();
		expect("手机号错误！");
		type(reg, R.id.jsf_registe_et_tel, "13900000002");
		// A two-digit code is rejected on the device, before any server call.
		type(reg, R.id.jsf_registe_et_yanzhengma, "12");
		reg.findViewById(R.id.jsf_registe_tv_next).performClick();
		expect("请输入正确的验证码！");
		type(reg, R.id.jsf_registe_et_yanzhengma, "1234");
		// A four-digit code passes the length check; the unchecked agreement is caught next.
		reg.findViewById(R.id.jsf_registe_tv_next).performClick();
		expect("请同意服务协议！");
		((CheckBox) reg.findViewById(R.id.jsf_registe_cb_cbox)).setChecked(true);
		reg.findViewById(R.id.jsf_registe_tv_next).performClick();
		// With the agreement checked the request reaches the server, which refuses a code it never
		// sent to this phone.
		expect("验证码输入错误！！");
		// This is the number of the account already held by the backend; for it the server answers
		// that the phone is registered, not that the code is wrong.
		type(reg, R.id.jsf_registe_et_tel, "13800138000");
		reg.findViewById(R.id.jsf_registe_tv_next).performClick();
		expect("该手机号已注册成功");

		// The agreement link opens the web screen on the agreement page with a fixed title.
		reg.findViewById(R.id.jsf_registe_tv_agreement).performClick();
		Intent web = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith(":9999/xieyi.html"));
		assertEquals("用户协议", web.getStringExtra("title"));
	}

	@Test
	public void stepTwoRules() {
		// Starting step two straight from an intent skips step one, so the code "0000" was never
		// sent to this phone.
		Intent it = new Intent().putExtra("mobile", "13900000003").putExtra("smsCode", "0000");
		Reg2Activity reg2 = Robolectric.buildActivity(Reg2Activity.class, it).setup().get();
		// Each row is name, login password, trading password and expected message; each row breaks
		// only the first rule that is checked, so the rows also fix the order of the checks.
		// Eleven characters break the ten-character name limit, and an all-digit login password
		// fails the format check.
		String[][] cases = {
				{ "", "abc456", "654321", "请输入真实姓名" },
				{ "Li", "abc456", "654321", "真实姓名必须全为中文" },
				{ "一二三四五六七八九十一", "abc456", "654321", "真实姓名最多10位" },
				{ "李四", "", "654321", "登录密码不能为空" },
				{ "李四", "123456", "654321", "您输入的登录密码格式不正确！" },
				{ "李四", "abc456", "", "请输入交易密码" },
				{ "李四", "abc456", "65432", "交易密码的长度必须为6位" },
				{ "李四", "abc456", "abc456", "登录密码和交易密码不能相等" },
				// all valid, but no code was sent to this phone: the server refuses
				{ "李四", "abc456", "654321", "验证码错误" } };
		// The same screen is reused across rows; fill overwrites all three fields each time, so
		// nothing carries over from the row before.
		for (String[] c : cases) {
			fill(reg2, c[0], c[1], c[2]);
			reg2.findViewById(R.id.jsf_reg2_tv_registe).performClick();
			expect(c[3]);
		}
		// No row, the last one included, may leave an account behind.
		assertEquals(null, host.backend.store.byLoginId("13900000003"));
	}

	/**
	 * Types the three step-two fields; the referral code is left as it is.
	 */
	private static void fill(Reg2Activity reg2, String name, String loginPwd, String transPwd) {
		type(reg2, R.id.jsf_reg2_et_name, name);
		type(reg2, R.id.jsf_reg2_et_denglu_pwd, loginPwd);
		type(reg2, R.id.jsf_reg2_et_jiaoyi_pwd, transPwd);
	}

	/** A GSM SMS-DELIVER PDU from the sender, text in UCS-2. */
	private static byte[] pdu(String from, String body) throws Exception {
		// Layout per the GSM SMS-DELIVER format: no service-centre address, first octet 0x04
		// (deliver, no more messages), sender digit count, then address type 0x81.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { 0, 0x04, (byte) from.length(), (byte) 0x81 });
		// Digits go in swapped pairs, low digit first: "10690000" becomes the bytes 0x01, 0x96,
		// 0x00, 0x00. The loop reads two digits at a time, so the sender must have an even number
		// of digits.
		for (int i = 0; i < from.length(); i += 2) {
			o.write(Integer.parseInt("" + from.charAt(i + 1) + from.charAt(i), 16));
		}
		// Protocol id 0, coding scheme 0x08 for UCS-2, then the seven-octet service-centre
		// timestamp.
		o.write(new byte[] { 0, 0x08, 0x52, 0x10, 0x51, 0x21, 0x43, 0x65, 0x23 });
		byte[] ud = body.getBytes("UTF-16BE");
		// For UCS-2 the user-data length is the octet count: two octets for each character of the
		// body.
		o.write(ud.length);
		o.write(ud);
		return o.toByteArray();
	}
}
