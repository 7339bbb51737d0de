package com.brivofen.nfcstd;

/**
 * The request codes under which PayLauncher's screens answer the caller's onActivityResult.
 */
public class BrivoFen {
    /** startPay and startQuery. */
    public static final int reqCod = 1001;
    /** startCardNoRead. */
    public static final int cardNoCod = 1002;
}
