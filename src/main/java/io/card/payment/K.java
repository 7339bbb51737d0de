package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

/**
 * Runnable that leaves the scanner and opens the data entry screen.
 */
final class K implements Runnable {

    private CardIOActivity a;

    K(CardIOActivity wrappedActivity) {
        a = wrappedActivity;
    }

    @Override
    public final void run() {
        // Leaves fullscreen before the data entry screen opens.
        a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Intent dataEntryIntent = new Intent(a, DataEntryActivity.class);
        if (a.f != null) {
            a.f.b();

            // The old value is recycled before it is replaced, and only if it is not already
            // recycled.
            if ( CardIOActivity.a != null && !CardIOActivity.a.isRecycled()) {
                CardIOActivity.a.recycle();
            }
            CardIOActivity.a = a.f.a();
        }
        if (a.i != null) {
            dataEntryIntent.putExtra("io.card.payment.scanResult", a.i);
            CardIOActivity.access$4600(a, null);
        }
        // Caller extras are copied after scanResult, so a caller extra with that key overwrites
        // it.
        dataEntryIntent.putExtras(a.getIntent());  // preserve all input extras.

        // With NO_HISTORY the data entry screen leaves the back stack once the user navigates
        // away.
        dataEntryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        a.startActivityForResult(dataEntryIntent, CardIOActivity.e);
    }
}
