/*
 * Turns numeric messages from the card-read task into presenter status changes, and stops polling
 * once PIN entry begins.
 */
package com.brivofen.nfc.readcard;

import android.os.Message;

import com.android.common.support.common.util.WeakRefHandler;

class ReadCardHandler extends WeakRefHandler {

	public ReadCardHandler(NfcPayPresenter presenter) {
		super(presenter);
	}

	@Override
	public void handleMessage(Message msg) {
		// When getTarget() returns null there is no presenter to update, so the message is
		// dropped.
		if (getTarget() == null) {
			return;
		}
		NfcPayPresenter presenter = (NfcPayPresenter) getTarget();

		switch (msg.what) {

		// 读卡失败
		case 100:

			if (presenter.status != 100) {
				presenter.status = msg.what;
			}
			break;
		// 输入密码，停止轮询
		case 101:
			// A repeated 101 message leaves the state alone, so only the first one removes
			// pollRunnable from uiHandler.
			if (presenter.status != 101) {
				presenter.status = msg.what;
				presenter.uiHandler.removeCallbacks(presenter.pollRunnable);
			}

			break;
		default:
			break;
		}
	}
}
