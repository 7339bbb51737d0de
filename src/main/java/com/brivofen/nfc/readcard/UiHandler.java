/*
 * Built without a Looper argument, so the handler binds to the looper of the thread creating it;
 * the presenter must create it on the main thread.
 */
package com.brivofen.nfc.readcard;

import com.android.common.support.common.util.WeakRefHandler;
import com.brivofen.nfc.ui.widget.PinEntryListener;

/**
 * The presenter's handler on the main thread, holding the presenter weakly.
 */
class UiHandler extends WeakRefHandler {
    UiHandler(NfcPayPresenter presenter, PinEntryListener listener) {
        super(presenter);
    }
}
