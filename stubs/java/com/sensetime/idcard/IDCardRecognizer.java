// Stand-in for SenseTime's IDCardRecognizer (com.sensetime.idcard): only its Mode, the side a scan expects.
package com.sensetime.idcard;

public final class IDCardRecognizer {

    public enum Mode {
        FRONT, BACK
    }

    private IDCardRecognizer() {
    }
}
