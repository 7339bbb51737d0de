/*
 * The presenter drives the screen only through these calls, so it never touches views directly.
 */
package com.brivofen.nfc.pay.view;

/**
 * The screen that hosts NfcPayPresenter: what the presenter shows and how the user leaves.
 */
public interface PayView {
    void showToast(String msg);

    void showHint(String hint);

    void showLoading(String msg, Boolean cancelable);

    void hideLoading();

    /** A request that could not be built. */
    void showError(String msg);

    /** The gateway refused the request. */
    void showFailure(String msg);

    /** The user left a payment or query: the caller gets code 24. */
    void cancelPay();

    /**
     * Both NFC calls report a device state; PayStartActivity answers each with a failure dialog.
     */
    void onNfcNotSupported();

    void onNfcDisabled();
}
