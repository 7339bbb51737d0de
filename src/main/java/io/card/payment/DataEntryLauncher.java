/*
 * Takes the scanner window out of fullscreen and starts the data entry screen for a result. The
 * card image goes through the static CardIOActivity.cardImage, and the scanned number and all of
 * the scanner's own intent extras go in the intent.
 */
package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

/**
 * Runnable that leaves the scanner and opens the data entry screen.
 */
final class DataEntryLauncher implements Runnable {

    /**
     * Scanner whose window, overlay, scan result and intent run() uses.
     */
    private CardIOActivity activity;

    DataEntryLauncher(CardIOActivity wrappedActivity) {
        activity = wrappedActivity;
    }

    @Override
    public final void run() {
        // Leaves fullscreen before the data entry screen opens.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Intent dataEntryIntent = new Intent(activity, DataEntryActivity.class);
        if (activity.overlay != null) {
            // Drawing stops before the overlay's card image is taken.
            activity.overlay.stopDrawing();

            // The old value is recycled before it is replaced, and only if it is not already
            // recycled.
            if ( CardIOActivity.cardImage != null && !CardIOActivity.cardImage.isRecycled()) {
                CardIOActivity.cardImage.recycle();
            }
            CardIOActivity.cardImage = activity.overlay.getCardImage();
        }
        if (activity.scanResult != null) {
            dataEntryIntent.putExtra("io.card.payment.scanResult", activity.scanResult);
            // Cleared so that a later launch does not hand on the same number.
            activity.scanResult = null;
        }
        // Caller extras are copied after scanResult, so a caller extra with that key overwrites
        // it.
        dataEntryIntent.putExtras(activity.getIntent());  // preserve all input extras.

        // With NO_HISTORY the data entry screen leaves the back stack once the user navigates
        // away.
        dataEntryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The result comes back to the scanner under DATA_ENTRY_REQUEST.
        activity.startActivityForResult(dataEntryIntent, CardIOActivity.DATA_ENTRY_REQUEST);
    }
}
