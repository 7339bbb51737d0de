/*
 * Covers smaller screens that stand mostly on their own: the member page's tiles, the feedback
 * form and its backend record, the profit-explanation screen chosen by its Type extra, the web
 * chrome client's handling of file choosers, and the clip dialog. The setup stores the merchant id
 * that a login would normally save, so screens built without logging in can still send it.
 */
package cn.nordezo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.nordezo.AppHost;
import cn.nordezo.R;
import cn.nordezo.util.ClipDialog;
import cn.nordezo.web.ReWebChomeClient;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() {
		// saved by the login
		RuntimeEnvironment.getApplication().getSharedPreferences("pos", 0).edit().putString("merId", "M0001").commit();
	}

	@Test
	public void memberTilesOpenPagesAndCreditLimitSms() {
		HuiyuanActivity member = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
		// The tile opens a web page, and its title shows which page it is.
		member.findViewById(R.id.imageView1).performClick();
		WebViewActivity web = AppHost.next(member);
		assertEquals("白户办卡", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		member.findViewById(R.id.imageView6).performClick();
		YjianActivity limits = AppHost.next(member);
		limits.findViewById(R.id.zs_dx).performClick();
		// The SMS is only a started intent recorded by the shadow, so nothing is sent.
		Intent sms = shadowOf(limits).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:95555", sms.getDataString());
		assertEquals("#TLEY", sms.getStringExtra("sms_body"));
	}

	@Test
	public void feedbackIsSentAndConfirmedOnlyWhenWritten() {
		YijianAct feedback = Robolectric.buildActivity(YijianAct.class).setup().get();
		// Empty content is refused straight away with a toast, before any request is made.
		feedback.findViewById(R.id.btn_tj).performClick();
		assertEquals("输入的意见不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
		// The counter shows how many of the 100 characters are left: the 8 typed characters leave
		// 92.
		assertEquals("92/100", ((TextView) feedback.findViewById(R.id.tv_num)).getText().toString());
		feedback.findViewById(R.id.btn_tj).performClick();
		// The confirmation dialog comes after the backend has stored the feedback; the screen
		// stays open until it is acknowledged.
		Dialog done = AppHost.dialogWith("提交成功");
		assertFalse(feedback.isFinishing());
		assertEquals(1, host.backend.store.feedback.size());
		// Only the first two fields of the stored entry are compared: the merchant id from the
		// preferences and the typed text.
		assertArrayEquals(new String[] { "M0001", "希望增加夜间模式" }, java.util.Arrays.copyOf(host.backend.store.feedback.get(0), 2));
		AppHost.click(done, "确定");
		assertTrue(feedback.isFinishing());
	}

	private static ProfitExplainActivity explain(String type) {
		// The Type extra chooses both the title and what tapping the image does.
		return Robolectric.buildActivity(ProfitExplainActivity.class, new Intent().putExtra("Type", type)).setup().get();
	}

	@Test
	public void profitExplanationByTypeAndTheAgentCall() {
		assertEquals("分享赚钱", ((TextView) explain("赚钱").findViewById(R.id.tv_title)).getText().toString());
		assertEquals("年收益分析", ((TextView) explain("合伙人收益分析").findViewById(R.id.tv_title)).getText().toString());
		ProfitExplainActivity boss = explain("掌柜");
		boss.findViewById(R.id.iv_image).performClick();
		// With no agent phone saved yet, the call is refused with a toast.
		assertEquals("您没有上级代理商", ShadowToast.getTextOfLatestToast());
		// the agent's phone, as the home tab saves it
		boss.getSharedPreferences("pos", 0).edit().putString("chnlMp", "13900001111").commit();
		boss.findViewById(R.id.iv_image).performClick();
		Intent dial = shadowOf(boss).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001111", dial.getDataString());
		ProfitExplainActivity owner = explain("大东家");
		owner.findViewById(R.id.iv_image).performClick();
		// For this type, tapping the image starts nothing.
		assertEquals(null, shadowOf(owner).getNextStartedActivity());
	}

	@Test
	public void chromeClientHandsFileChoosersOn() {
		Object[] asked = new Object[2];
		// The listener records the upload callback and accept type that the client passes on.
		ReWebChomeClient client = new ReWebChomeClient((upload, accept) -> {
			asked[0] = upload;
			asked[1] = accept;
		});
		ValueCallback<Uri> upload = value -> {
		};
		client.openFileChooser(upload, "image/*", "camera");
		assertSame(upload, asked[0]);
		assertEquals("image/*", asked[1]);
		client.openFileChooser(upload);
		// The one-argument form passes an empty accept type.
		assertEquals("", asked[1]);
	}

	@Test
	public void clipDialogOnTheVideoScreenClosesOnCancel() {
		ClipDialog dialog = new ClipDialog(Robolectric.buildActivity(ShiPinActivity.class).setup().get());
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.jsf_dialog_tv_cancle).performClick();
		// Idling runs whatever the cancel click posted before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
