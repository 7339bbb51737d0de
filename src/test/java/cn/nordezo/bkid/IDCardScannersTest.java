/*
 * Exercises the app's own ID card scan screens built on the card scanning library, fed with the
 * extras the authentication screen sends. The both-sides screen takes a front scan, then asks for
 * the back, and only then finishes with one card holding the fields and images of both sides. The
 * overlay screen draws its own view that dims the preview around the guide frame the activity
 * works out. AppHost.scanReads stands in for the recognizer.
 */
package cn.nordezo.bkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sensetime.card.CardActivity;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer.Mode;

import cn.nordezo.AppHost;
import cn.nordezo.R;

/** The app's own ID card scanners: both sides in one pass, and the one with its own overlay. */
@RunWith(RobolectricTestRunner.class)
public class IDCardScannersTest {
	@Test
	public void bothSidesScanReturnsOneCardWithBothImages() {
		// The extras Authentication1 puts on its IDCardBothActivity intent, and the back image.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), IDCardBothActivity.class)
				.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back)
				.putExtra("com.sensetime.idcard.recognizeMode", Mode.FRONT)
				.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内")
				.putExtra("com.sensetime.card.rectifiedImageFront", true)
				.putExtra("com.sensetime.card.rectifiedImage", true);
		IDCardBothActivity scan = Robolectric.buildActivity(IDCardBothActivity.class, in).setup().get();
		// The front scan reads a name and an ID number; the screen must stay open for the back.
		AppHost.scanReads(scan, "王五", "110101199001011234");
		assertFalse(scan.isFinishing());
		// After the front, the form's first field asks for the issuing authority, so the next read
		// is the back side.
		assertEquals("签发机关", AppHost.views(scan.getWindow().getDecorView(), EditText.class).get(0).getHint().toString());
		// The back scan reads the authority and the validity range.
		AppHost.scanReads(scan, "北京市公安局", "2010.01.01-2030.01.01");

		assertTrue(scan.isFinishing());
		// The screen returns the library's card result code rather than a plain OK.
		assertEquals(CardActivity.RESULT_CARD_INFO, shadowOf(scan).getResultCode());
		Intent out = shadowOf(scan).getResultIntent();
		IDCard card = out.getParcelableExtra("com.sensetime.card.scanResult");
		// The combined card keeps the front side, with the back fields added to it.
		assertEquals(IDCard.Side.FRONT, card.getSide());
		assertEquals("王五", card.getStrName());
		assertEquals("110101199001011234", card.getStrID());
		assertEquals("北京市公安局", card.getStrAuthority());
		assertEquals("2010.01.01-2030.01.01", card.getStrValidity());
		// Both rectified images are returned, one for each side.
		assertNotNull(out.getByteArrayExtra("com.sensetime.card.rectifiedImageFront"));
		assertNotNull(out.getByteArrayExtra("com.sensetime.card.rectifiedImage"));
	}

	@Test
	public void ownOverlayFramesTheCard() {
		// The extras Authentication1 puts on its scan intent.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyIDCardActivity.class)
				.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back)
				.putExtra("com.sensetime.idcard.recognizeMode", Mode.FRONT)
				.putExtra("com.sensetime.idcard.face", true)
				.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内")
				.putExtra("com.sensetime.card.orientation", Configuration.ORIENTATION_PORTRAIT)
				.putExtra("com.sensetime.card.rectifiedImage", true)
				.putExtra("com.sensetime.card.scanRectOffset", 0);
		MyIDCardActivity scan = Robolectric.buildActivity(MyIDCardActivity.class, in).setup().get();
		MyDrawView overlay = AppHost.views(scan.getWindow().getDecorView(), MyDrawView.class).get(0);
		// The overlay frames exactly the rectangle the activity computed.
		assertEquals(scan.getGuideFrame(), overlay.guideRect);
		Canvas canvas = new Canvas();
		overlay.draw(canvas);
		// Four dimmed bands round the frame, then the frame itself.
		assertEquals(5, shadowOf(canvas).getRectPaintHistoryCount());
		// The first band drawn ends where the frame begins, so the band sits above the frame.
		assertEquals(scan.getGuideFrame().top, (int) shadowOf(canvas).getDrawnRect(0).bottom);
	}
}
