/*
 * Holds the presenter strongly for as long as the dialog keeps this listener; cancelling only
 * sends the presenter back to waiting for a card.
 */
package com.brivofen.nfc.readcard;

import android.content.DialogInterface;

/**
 * A PIN dialog rebuilt by the presenter was cancelled: wait for the next card.
 */
class CancelListener implements DialogInterface.OnCancelListener {
    final NfcPayPresenter presenter;

    CancelListener(NfcPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.onWaitForCard();
    }
}
