/*
 * Builds the whole dialog again on each show call. It sets the title and the card-tail message,
 * adds a numeric password field of at most six digits, and wires OK to pass the encrypted PIN to
 * the listener and Cancel to cancel(). The key is read only when OK fires, so setKey must run
 * before the user presses it.
 */
package com.brivofen.nfc.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.android.common.support.common.util.crypto.CryptoUtils;

import java.util.Locale;

/**
 * Asks the card PIN. It shows the card's last four digits, and the amount when paying, and hands
 * the PIN, encrypted with the key set, to the listener; cancelling fires the cancel listener.
 */
public class PayPassDialog extends AlertDialog {
    private final String cardTail;
    private String key;

    public PayPassDialog(Context context, String cardTail) {
        super(context);
        this.cardTail = cardTail;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param amount the amount in fen
     */
    public void show(final PinEntryListener listener, float amount, boolean payMode) {
        setTitle("请输入银行卡密码");
        // The amount line appears only in pay mode; amount / 100 is float division, so 1234 fen
        // shows as ¥12.34.
        setMessage("卡号尾号 " + cardTail + (payMode ? String.format(Locale.US, "\n支付金额 ¥%.2f", amount / 100) : ""));
        final EditText pin = new EditText(getContext());
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setView(pin);
        // The text is encrypted at the moment OK is pressed, not when the dialog is built, so it
        // uses whatever key is set by then.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> listener.onPinEntered(CryptoUtils.encrypt(key, pin.getText().toString())));
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> cancel());
        show();
    }
}
