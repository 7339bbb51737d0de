/*
 * Wraps Android NFC access to a contactless card through IsoDep, as a lazily created singleton
 * configured from the application context. An activity enables foreground dispatch while it is
 * visible and disables it when leaving. When a tag arrives, connect binds to it and transceive
 * then exchanges APDUs with it. A failed exchange marks the reader, so isCardConnected reports
 * false until the next connect.
 */
package com.melvomex.apdu;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;

import com.android.common.support.common.AppContext;
import com.android.common.support.common.Logger;
import com.android.common.support.common.util.HexUtil;

import java.io.IOException;

public class NfcCardReader {

    private static NfcCardReader instance;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] techFilters;
    private String[][] techLists;

    private Tag currentTag;
    private IsoDep isoDep;
    /**
     * Set by a failed transceive and cleared by connect; isCardConnected reports false while it is
     * set.
     */
    private boolean transceiveFailed = false;

    private NfcCardReader() {
        setup(AppContext.getContext());
    }

    public static NfcCardReader getInstance() {
        if (instance == null) {
            instance = new NfcCardReader();
        }
        return instance;
    }

    public void enableForeground(Activity activity) {
        if (nfcAdapter != null) {
            // SINGLE_TOP makes the dispatched tag arrive at the running activity instead of a new
            // instance.
            Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, techFilters, techLists);
        }
    }

    public void setup(Context context) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        IntentFilter intentNdef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // The wildcard MIME type makes the NDEF filter match any NDEF payload; the checked
            // exception is ignored.
            intentNdef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
        }
        techFilters = new IntentFilter[]{intentNdef};
        // Each inner array is one technology combination; a tag matches if it supports every
        // technology in any one of them.
        this.techLists = new String[][]{
                new String[]{NfcA.class.getName(), IsoDep.class.getName()},
                new String[]{NfcA.class.getName()},
                new String[]{NfcB.class.getName()},
                new String[]{NfcF.class.getName()},
                new String[]{Ndef.class.getName()},
                new String[]{MifareClassic.class.getName()}
        };
    }


    public void connect(Tag tag) throws IOException {
        // Cleared first so that an earlier card's failure does not mark the new connection.
        transceiveFailed = false;
        currentTag = tag;
        isoDep = IsoDep.get(tag);
        // Tags that do not support IsoDep fail here.
        if (isoDep == null) throw new IOException("刷卡错误！");
        // An already open handle is closed and reopened. Connect errors are only printed, so this
        // method can return normally with no connection, which transceive then reports as an
        // IOException.
        if (isoDep.isConnected()) {
            try {
                if (isoDep != null) {
                    isoDep.close();
                    isoDep.connect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                isoDep.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public byte[] transceive(byte[] command) throws IOException {
        // Refuses to send when there is no handle or the connection has dropped.
        if (isoDep != null && isoDep.isConnected()) {
            try {
                byte[] response = isoDep.transceive(command);
                Logger.d("SmartCardReader", "response " + HexUtil.bytesToHex(response));

                return response;
            } catch (IOException ex) {
                ex.printStackTrace();
                // Recording the failure lets isCardConnected report the card as gone even if the
                // handle still claims a connection; the exception is then rethrown to the caller.
                transceiveFailed = true;
                throw ex;
            }

        } else {
            throw new IOException("未检测到银行卡！");
        }
    }


    public void onDestroy() {

    }

    public void disableForeground(Activity activity) {
        try {
            // Any exception from the adapter is printed and swallowed, so teardown continues.
            if (nfcAdapter != null)
                nfcAdapter.disableForegroundDispatch(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearIsoDep() {
        if (isoDep != null) {
        }
    }

    /**
     * 获取ATR
     */

    public byte[] getAtr() {
        return null;
    }

    /**
     * IsoDep 是否仍然连接可用
     */
    public boolean isCardConnected() {

        if (transceiveFailed) {
            return false;
        }

        if (isoDep == null) {
            return false;
        }

        // A dropped connection also discards the handle, so later transceive calls fail until
        // connect runs again.
        if (!isoDep.isConnected()) {
            isoDep = null;
            return false;
        }

        return true;
    }

}
