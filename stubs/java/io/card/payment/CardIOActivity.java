// Stand-in for the card.io camera scanner (a device): goes straight to the card-entry screen.
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for the card.io camera scanner, a device that is not rebuilt here. With no camera
 * there is nothing to scan: it goes straight on to the card-entry screen through DataEntryLauncher
 * and hands that screen's result back to its caller. overlay, scanResult and cardImage hold what a
 * scan leaves behind.
 */
public class CardIOActivity extends Activity {

  /** Request code of the card-entry screen. */
  static final int DATA_ENTRY_REQUEST = 10;
  /** The card image of the last scan, shown by the card-entry screen. */
  static Bitmap cardImage;
  /** The overlay holding the detected card's image; none without a camera. */
  Overlay overlay;
  /** The card number a scan read; none without a camera. */
  String scanResult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      new DataEntryLauncher(this).run();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == DATA_ENTRY_REQUEST) {
      setResult(resultCode, data);
      finish();
    }
  }

  /** The overlay drawn over the camera preview, holding the detected card's image. */
  static final class Overlay {

    private final Bitmap card;

    Overlay(Bitmap card) {
      this.card = card;
    }

    /** Stops drawing over the preview (there is none here). */
    void stopDrawing() {
    }

    Bitmap getCardImage() {
      return card;
    }
  }
}
