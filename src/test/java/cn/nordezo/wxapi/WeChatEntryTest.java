/*
 * Builds WXEntryActivity twice with Robolectric: with an extInfo extra it toasts that text and
 * finishes, and with a bare intent it starts GuideActivity.
 */
package cn.nordezo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screen WeChat opens in the app: a message it carries, or a request that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
	@Test
	public void messageIsShownAndRequestOpensTheApp() {
		// setup runs the whole create, start and resume cycle, so the toast and the finish have
		// happened before get returns.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("extInfo", "来自微信的消息")).setup().get();
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertEquals("cn.nordezo.activity.GuideActivity", shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}
}
