/*
 * Walks the real-name flow: the ID card step Authentication1, the bank card step Authentication2
 * and the summary Authentication3, plus the manual AuthenticationActivity form. A scan is
 * simulated by letting AppHost.scanReads fill the scan screen that was started, then passing its
 * result back to the caller through receiveResult. For that reason scan() must follow the click
 * that starts the scan screen. setUp adds merchant M0009 without real-name data, reusing the
 * seeded merchant's stored password value so that abc123 logs it in as well. The tests check field
 * text, the extras carried to the next step, toasts, and the card images written under the files
 * directory.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Merchant;
import cn.nordezo.AppHost;
import cn.nordezo.R;

/** Real-name verification: ID card scan, bank card scan, manual input, and the summary. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() {
		// A merchant who has not yet submitted real-name verification.
		Merchant m = new Merchant();
		// Using a merId and login not present in the seed keeps byLoginId and byMerId pointing at
		// the seeded merchant for its own login.
		m.merId = "M0009";
		m.loginId = "13900139000";
		m.loginPwd = host.backend.store.byLoginId("13800138000").loginPwd;
		m.merName = "李四";
		host.backend.store.merchants.add(m);
	}

	@Test
	public void idCardScanFromMainPromptOpensBankStep() {
		MainAct main = AppHost.login("13900139000", "abc123");
		// Choosing automatic scan in the prompt shown after login starts the ID card step from
		// MainAct.
		AppHost.click(AppHost.dialogWith("您未提交实名认证，是否立即实名！"), "自动扫描");
		Authentication1 a1 = AppHost.next(main);
		a1.findViewById(R.id.iv_facade).performClick();
		// The values are what the scan screen reads, here the name and then the ID number.
		scan(a1, "王五", "110101199001011234");
		assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王五", text(a1, R.id.tv_name));
		assertEquals("110101199001011234", text(a1, R.id.tv_number));

		a1.findViewById(R.id.btn_cardnext).performClick();
		Authentication2 a2 = AppHost.next(a1);
		assertEquals("王五", a2.getIntent().getStringExtra("cardName"));
		assertEquals("110101199001011234", a2.getIntent().getStringExtra("cardNo"));
		// A file of non-zero size at the path Authentication3.cardImage, under the files
		// directory, shows the scanned card image was written.
		assertTrue(new File(a1.getFilesDir().getPath() + Authentication3.cardImage).length() > 0);
		// The ID step finishes itself once it has started the bank step.
		assertTrue(a1.isFinishing());
	}

	@Test
	public void idCardStepRefusesNextWithoutScanAndReportsCancel() {
		Authentication1 a1 = Robolectric.buildActivity(Authentication1.class).setup().get();
		a1.findViewById(R.id.btn_cardnext).performClick();
		assertEquals("请扫描身份证信息", ShadowToast.getTextOfLatestToast());
		// No screen was started, so the refusal happened before any navigation.
		assertNull(shadowOf(a1).getNextStartedActivity());

		a1.findViewById(R.id.iv_facade).performClick();
		Activity scan = AppHost.next(a1);
		// Pressing back on the scan screen finishes it without a scan; once deliver hands that
		// result back, the ID step shows the cancel toast.
		AppHost.click(scan.getWindow().getDecorView(), "返回");
		deliver(a1, scan);
		assertEquals("扫描被取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void idCardBackGoesToMainOnlyFromRegistration() {
		// The reg extra T marks an entry from registration, and only then does back start MainAct.
		// The plain instance has no extra, so its hardware back only finishes it.
		Intent reg = new Intent(RuntimeEnvironment.getApplication(), Authentication1.class).putExtra("reg", "T");
		Authentication1 fromReg = Robolectric.buildActivity(Authentication1.class, reg).setup().get();
		fromReg.findViewById(R.id.btn_back_card).performClick();
		assertEquals(MainAct.class.getName(), shadowOf(fromReg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fromReg.isFinishing());

		Authentication1 plain = Robolectric.buildActivity(Authentication1.class).setup().get();
		plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(plain).getNextStartedActivity());
		assertTrue(plain.isFinishing());
	}

	@Test
	public void bankScanOpensSummaryWithBankCode() {
		Authentication2 a2 = bankStep();
		a2.findViewById(R.id.card_image).performClick();
		// The number is scanned with spaces and shown without them: 6222 0212 3456 7890 becomes
		// 6222021234567890.
		scan(a2, "6222 0212 3456 7890", "招商银行");
		assertEquals("招商银行", text(a2, R.id.bank_name));
		assertEquals("6222021234567890", text(a2, R.id.card_number));

		a2.findViewById(R.id.btn_bank_next).performClick();
		Authentication3 a3 = AppHost.next(a2);
		Intent in = a3.getIntent();
		assertEquals("王五", in.getStringExtra("cardName"));
		assertEquals("110101199001011234", in.getStringExtra("cardNo"));
		assertEquals("6222021234567890", in.getStringExtra("bankNo"));
		// bankCode 308 is the value the app gives for the scanned bank name, and the summary
		// repeats it in brackets after the name.
		assertEquals("308", in.getStringExtra("bankCode"));
		String shown = AppHost.texts(a3);
		assertTrue(shown, shown.contains("开户银行：招商银行（308）"));
		assertTrue(new File(a2.getFilesDir().getPath() + Authentication3.bankImage).length() > 0);
	}

	@Test
	public void bankStepRefusesUnlistedBankAndBadNumbers() {
		Authentication2 a2 = bankStep();
		a2.findViewById(R.id.card_image).performClick();
		scan(a2, "6222021234567890", "某某银行");
		// A bank name the app does not list brings up a refusal dialog and leaves the bank field
		// empty, so next is still refused with the scan prompt.
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("暂不支持此银行卡", shadowOf(refused).getTitle());
		assertEquals("", text(a2, R.id.bank_name));
		a2.findViewById(R.id.btn_bank_next).performClick();
		assertEquals("请扫描银行卡信息", ShadowToast.getTextOfLatestToast());

		a2.findViewById(R.id.card_image).performClick();
		scan(a2, "6222021234567890", "中国银行");
		((EditText) a2.findViewById(R.id.card_number)).setText("12345678");
		// An eight-digit number fails the format check and an empty one fails the empty check;
		// neither starts the summary.
		a2.findViewById(R.id.btn_bank_next).performClick();
		assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) a2.findViewById(R.id.card_number)).setText("");
		a2.findViewById(R.id.btn_bank_next).performClick();
		assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a2).getNextStartedActivity());

		// Back from the bank step starts the ID step again.
		a2.findViewById(R.id.btn_back_bank).performClick();
		assertEquals(Authentication1.class.getName(), shadowOf(a2).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void manualInputOpensSummary() {
		// The mine tab's settlement-card row opens it with a bare intent once the merchant query
		// has stored isAuthentication "A".
		AuthenticationActivity manual = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		((EditText) manual.findViewById(R.id.et_name)).setText("王五");
		((EditText) manual.findViewById(R.id.et_id)).setText("11010119900101123X");
		((Spinner) manual.findViewById(R.id.sp_bank)).setSelection(2);
		((EditText) manual.findViewById(R.id.et_card)).setText("6222021234567890");
		// Spinner position 2 is the bank that the summary shows as 中国银行 with code 104. The
		// 18-character ID number ending in X is accepted.
		manual.findViewById(R.id.btn_next).performClick();
		Authentication3 a3 = AppHost.next(manual);
		String shown = AppHost.texts(a3);
		assertTrue(shown, shown.contains("姓名：王五\n身份证号：11010119900101123X\n开户银行：中国银行（104）\n银行卡号：6222021234567890"));
	}

	@Test
	public void manualInputChecksEachField() {
		AuthenticationActivity manual = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		// Each press stops at the first failing field: first an empty name, then a 16-digit ID,
		// then, with a valid 18-digit ID, an eight-digit card number.
		manual.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) manual.findViewById(R.id.et_name)).setText("王五");
		((EditText) manual.findViewById(R.id.et_id)).setText("1101011990010112");
		manual.findViewById(R.id.btn_next).performClick();
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) manual.findViewById(R.id.et_id)).setText("110101199001011234");
		((EditText) manual.findViewById(R.id.et_card)).setText("12345678");
		manual.findViewById(R.id.btn_next).performClick();
		assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(manual).getNextStartedActivity());
	}

	/** The bank step as the ID card step opens it. */
	private static Authentication2 bankStep() {
		// These are the two extras the ID step passes on.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Authentication2.class)
				.putExtra("cardName", "王五").putExtra("cardNo", "110101199001011234");
		return Robolectric.buildActivity(Authentication2.class, in).setup().get();
	}

	/** Opens the scan screen the activity started, types what the scan reads, and hands its result back. */
	private static void scan(Activity from, String... values) {
		// AppHost.next gives the scan screen that the caller's click just started.
		Activity scan = AppHost.next(from);
		AppHost.scanReads(scan, values);
		deliver(from, scan);
	}

	private static void deliver(Activity from, Activity scan) {
		// The scan screen must have finished itself so that its result code and intent are final.
		// receiveResult then passes them to the caller together with the intent that started the
		// scan.
		assertTrue(scan.isFinishing());
		shadowOf(from).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
