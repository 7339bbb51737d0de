/*
 * Checks, under Robolectric, the scan hand-off and the manual card entry screen. CardIOActivity is
 * set up with a scan result already in place, so its setup starts DataEntryActivity for a result.
 * That screen formats the number and expiry as they are typed and validates them when its last
 * button is pressed. It then finishes with a result that the scanner passes on to its own caller.
 */
package io.card.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.LinearLayout;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {

  private static final String VISA = "4111111111111111";

  private static DataEntryActivity entry(String scanned) {
    Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(DataEntryActivity.EXTRA_SCAN_RESULT, scanned);
    return Robolectric.buildActivity(DataEntryActivity.class, intent).setup().get();
  }

  /** "MM/YY" of the current month moved by some years. */
  private static String expiry(int years) {
    Calendar now = Calendar.getInstance();
    // MONTH is zero-based, hence the + 1, and % 100 keeps two year digits, so a year ending in 99
    // moved by 1 gives 00.
    return String.format("%02d/%02d", now.get(Calendar.MONTH) + 1, (now.get(Calendar.YEAR) + years) % 100);
  }

  private static void clickDone(DataEntryActivity screen) {
    // The done button is taken to be the last child of the number field's parent layout; a change
    // in that layout order breaks every test here.
    LinearLayout root = (LinearLayout) screen.number.getParent();
    ((Button) root.getChildAt(root.getChildCount() - 1)).performClick();
  }

  @Test
  public void scannerHandsScanResultAndCallerExtrasToEntryScreen() {
    Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    Intent caller = new Intent(Intent.ACTION_MAIN).putExtra("caller", "kept");
    ActivityController<CardIOActivity> controller = Robolectric.buildActivity(CardIOActivity.class, caller);
    CardIOActivity scanner = controller.get();
    // The overlay and scan result are set after buildActivity but before setup(), so they are in
    // place when the activity's creation runs.
    scanner.overlay = new CardIOActivity.Overlay(image);
    scanner.scanResult = VISA;
    controller.setup();

    ShadowActivity.IntentForResult next = shadowOf(scanner).getNextStartedActivityForResult();
    assertEquals(DataEntryActivity.class.getName(), next.intent.getComponent().getClassName());
    assertEquals(CardIOActivity.DATA_ENTRY_REQUEST, next.requestCode);
    assertEquals(VISA, next.intent.getStringExtra("io.card.payment.scanResult"));
    assertEquals("kept", next.intent.getStringExtra("caller"));
    assertTrue((next.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

    // the entry screen's result goes back to the scanner's caller
    DataEntryActivity screen = Robolectric.buildActivity(DataEntryActivity.class, next.intent).setup().get();
    assertEquals("4111 1111 1111 1111", screen.number.getText().toString());
    screen.expiry.setText(expiry(1));
    clickDone(screen);
    assertTrue(screen.isFinishing());
    Intent result = shadowOf(screen).getResultIntent();
    assertEquals(VISA, result.getStringExtra("io.card.payment.scanResult"));
    assertEquals(expiry(1), result.getStringExtra(DataEntryActivity.EXTRA_EXPIRY));
    shadowOf(scanner).receiveResult(next.intent, Activity.RESULT_OK, result);
    assertTrue(scanner.isFinishing());
    assertSame(result, shadowOf(scanner).getResultIntent());
    // cardImage is static; clearing it keeps this test's state from reaching later tests in the
    // same run.
    CardIOActivity.cardImage = null;
  }

  @Test
  public void numberIsGroupedByTypeAndValidOnlyWhenCompleteAndLuhn() {
    DataEntryActivity screen = entry(null);
    screen.number.setText("378282246310005"); // American Express
    // A 15-digit number starting 37 must group 4, 6, 5; a sixteenth digit is past its length and
    // is dropped.
    assertEquals("3782 822463 10005", screen.number.getText().toString());
    screen.number.getText().append("1"); // past the type's length: refused
    assertEquals("3782 822463 10005", screen.number.getText().toString());
    screen.expiry.setText(expiry(1));
    clickDone(screen);
    assertTrue(screen.isFinishing());

    // Fifteen digits where sixteen are needed: the done press must set an error on the number
    // field.
    screen = entry("411111111111111"); // one digit short
    screen.expiry.setText(expiry(1));
    clickDone(screen);
    assertNotNull(screen.number.getError());
    // 4111111111111111 passes Luhn, so changing its last digit to 2 makes it fail and the screen
    // must stay open.
    screen.number.getText().append("2"); // complete, fails Luhn
    assertEquals("4111 1111 1111 1112", screen.number.getText().toString());
    clickDone(screen);
    assertFalse(screen.isFinishing());
  }

  @Test
  public void expiryIsPaddedRangedAndWithinFifteenYears() {
    DataEntryActivity screen = entry(VISA);
    screen.expiry.setText("5");
    assertEquals("05/", screen.expiry.getText().toString());
    // Month 13, and month 00 below, are out of range, so the field must be left empty.
    screen.expiry.setText("13");
    assertEquals("", screen.expiry.getText().toString());
    screen.expiry.setText("00");
    assertEquals("", screen.expiry.getText().toString());

    // A month one year back and one sixteen years ahead are both refused, while fifteen years
    // ahead must be accepted.
    for (int years : new int[] {-1, 16}) {
      screen.expiry.setText(expiry(years));
      clickDone(screen);
      assertNotNull(screen.expiry.getError());
      assertFalse(screen.isFinishing());
    }
    screen.expiry.setText(expiry(15));
    clickDone(screen);
    assertTrue(screen.isFinishing());
  }
}
