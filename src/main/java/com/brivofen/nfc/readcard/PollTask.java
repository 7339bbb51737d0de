/*
 * Runnable bound to one presenter whose run only copies that presenter's status into a local.
 */
package com.brivofen.nfc.readcard;

class PollTask implements Runnable {

    final NfcPayPresenter presenter;

    PollTask(NfcPayPresenter presenter) { this.presenter = presenter; }

    @Override
    public void run() {
        int status = presenter.status;
    }
}
