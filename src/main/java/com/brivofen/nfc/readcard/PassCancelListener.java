/*
 * Reaches the presenter through the task's owner field, so it keeps no reference of its own; the
 * task must still hold its owner when the dialog is cancelled.
 */
package com.brivofen.nfc.readcard;

import android.content.DialogInterface;

/**
 * The PIN dialog opened after a card read was cancelled: wait for the next card.
 */
class PassCancelListener implements DialogInterface.OnCancelListener {
    final ReadCardTask task;

    PassCancelListener(ReadCardTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.owner.onWaitForCard();
    }
}
