/*
 * A ProgressDialog whose showMessage sets the text and then shows it, so one instance can be shown
 * again with a new message.
 */
package com.brivofen.nfc.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialog of the pay screens.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    /** Shows the dialog with the message. */
    public void showMessage(String message) {
        setMessage(message);
        show();
    }
}
