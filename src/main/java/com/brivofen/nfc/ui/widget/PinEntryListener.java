/*
 * Callback that PayPassDialog invokes with the encrypted PIN when OK is pressed.
 */
package com.brivofen.nfc.ui.widget;

/**
 * Told by the PIN dialog what the user did.
 */
public interface PinEntryListener {
    /** The PIN, encrypted with the dialog's key. */
    void onPinEntered(String pin);

    void onWaitForCard();
}
