/*
 * Builds the launch intents for the card flows and starts them for a result from the host screen.
 * Each method fills a Bundle with the flags ispay and isGetCardNo. The JSON parameters and the
 * debug flag under mode are added where they apply, then SwiperCardActivity or PayStartActivity is
 * started. Payment and query results both come back under BrivoFen.reqCod, so the caller tells
 * them apart by what it launched.
 */
package com.brivofen.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfc.ui.SwiperCardActivity;
import com.brivofen.nfcstd.BrivoFen;

/**
 * 支付入口
 *
 */
public final class PayLauncher {
    /**
     * Exactly one of activity and fragment is set, by whichever constructor was used; the other
     * stays null.
     */
    Activity activity;
    Fragment fragment;
    boolean cancelled = false;

    public PayLauncher(Activity activity) {
        this.activity = activity;
    }

    public PayLauncher(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Uses only activity, so this needs the Activity constructor. The result comes back under
     * BrivoFen.cardNoCod, not reqCod.
     */
    public void startCardNoRead() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("ispay", false);
        b.putBoolean("isGetCardNo", true);
        intent.putExtras(b);
        intent.setClass(activity, SwiperCardActivity.class);
        activity.startActivityForResult(intent, BrivoFen.cardNoCod);
    }

    /**
     * 银行卡闪付
     *
     * @param payParams 支付参数(json)
     */
    public void startPay(String payParams, String cardNo, boolean debug) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("ispay", true);//true：闪付，false:查询
        b.putBoolean("isGetCardNo", false);
        b.putBoolean("mode", debug);
        b.putString("PAYPARAM_KEY", payParams);
        // A null or empty cardNo leaves the key out, so the two-argument startPay gives the same
        // Bundle without cardNo.
        if (!TextUtils.isEmpty(cardNo)) {
            b.putString("cardNo", cardNo);
        }
        intent.putExtras(b);
        cancelled = false;
        // The fragment is used only when no activity was given, so its own onActivityResult
        // receives reqCod; in every other case activity starts the screen.
        if (activity == null && fragment != null) {
            intent.setClass(fragment.getContext(), PayStartActivity.class);
            fragment.startActivityForResult(intent, BrivoFen.reqCod);
        } else {
            intent.setClass(activity, PayStartActivity.class);
            activity.startActivityForResult(intent, BrivoFen.reqCod);
        }
    }

    public void startPay(String payParams, boolean debug) {
        startPay(payParams, null, debug);
    }

    /**
     * 银行卡查询
     *
     * @param queryParams 查询参数(json)
     */
    public void startQuery(String queryParams, boolean debug) {
        // Same extras as startPay with ispay false and no cardNo; it reads only activity, so it
        // also needs the Activity constructor.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("ispay", false);
        b.putBoolean("isGetCardNo", false);
        b.putBoolean("mode", debug);
        b.putString("PAYPARAM_KEY", queryParams);
        intent.putExtras(b);
        intent.setClass(activity, PayStartActivity.class);
        activity.startActivityForResult(intent, BrivoFen.reqCod);
    }
}
