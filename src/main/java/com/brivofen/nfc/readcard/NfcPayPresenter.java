/*
 * Drives one card-read session for a host activity. init reads the launch extras into payMode,
 * getCardNoMode, payParams and amount, then sets up the readers and checks NFC. An NFC intent
 * passes the readyToRead gate in handleNfcIntent, connects the tag and hands off to a
 * ReadCardTask. A PIN entered in the dialog then goes to payMerchant or queryCardBalance, which
 * send a packet through PacketBuilder with this object as callback. onRequestResult or
 * onRequestError then finishes the activity with a result Bundle or opens PayResultActivity.
 * readyToRead, cardInfo, pin and payParams are shared across these steps, so init must run first.
 */
package com.brivofen.nfc.readcard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melvomex.nfc.reader.apdu.ApduReader;
import com.melvomex.apdu.NfcCardReader;
import com.android.common.support.common.Logger;
import com.android.common.support.common.util.ActivityHelper;
import com.android.common.support.common.util.CommonUtils;
import com.android.common.support.common.util.crypto.CryptoUtils;
import com.android.common.support.common.volley.ApiResponse;
import com.android.common.support.common.volley.RequestError;
import com.android.common.support.common.volley.ResultCallback;
import com.brivofen.nfc.config.CryptoKeys;
import com.brivofen.nfc.config.PacketBuilder;
import com.brivofen.nfc.pay.view.PayView;
import com.brivofen.nfc.request.BalanceRequest;
import com.brivofen.nfc.request.PayRequest;
import com.brivofen.nfc.model.BalanceResult;
import com.brivofen.nfc.model.CardInfo;
import com.brivofen.nfc.model.PayResult;
import com.brivofen.nfc.ui.BaseActivity;
import com.brivofen.nfc.ui.PayResultActivity;
import com.brivofen.nfc.ui.widget.PayPassDialog;
import com.brivofen.nfc.ui.widget.PinEntryListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcPayPresenter implements View.OnClickListener, ResultCallback, PinEntryListener {
    BaseActivity activity;
    NfcAdapter nfcAdapter;
    PayView view;
    /**
     * Request code for PayResultActivity; onActivityResult forwards whatever that screen returns
     * under it.
     */
    final int resultRequestCode = 657;
    String amount;
    /**
     * Gate for NFC intents: handleNfcIntent ignores them while false and clears it when it accepts
     * one. It is reopened after a null tag, a failed connect, a lost card, a back press and
     * onWaitForCard, but stays false after a failed balance query.
     */
    boolean readyToRead = true;
    boolean payMode = false;
    boolean getCardNoMode = false;
    /**
     * Read by PollTask.
     */
    int status;

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isGetCardNoMode() {
        return getCardNoMode;
    }

    public void init() {

        // The mode comes from the launch extras: isGetCardNo and ispay read as false when absent,
        // and amount stays "0" unless payment mode supplies one.
        Intent intent = activity.getIntent();
        if (intent != null) {
            getCardNoMode = activity.getIntent().getExtras().getBoolean("isGetCardNo");
            //ispay true：闪付，false:查询
            payMode = activity.getIntent().getExtras().getBoolean("ispay");
            amount = "0";
            if (intent.hasExtra("PAYPARAM_KEY")) {
                try {
                    payParams = new JSONObject(intent.getStringExtra("PAYPARAM_KEY"));
                    if (payMode) {
                        // optLong gives 0 for a missing totalAmount, so a missing amount becomes
                        // "0"; a value of 1500 becomes "1500".
                        amount = String.valueOf(payParams.optLong("totalAmount"));
                    }
                } catch (JSONException e) {
                    // A malformed PAYPARAM_KEY shows an error but init carries on with payParams
                    // null, so building a packet later ends in that method's catch.
                    e.printStackTrace();
                    view.showError("非法请求，数据格式异常");
                }
            }
        }
        NfcCardReader.getInstance().setup(activity);
        cardReader = ApduReader.getInstance();
        // Message 100 is the same one sent after each failed read, so the handler starts from that
        // state.
        nfcHandler.sendEmptyMessage(100);
        readTask = new ReadCardTask(this);
        readyToRead = true;
        checkNfcAvailable();
    }


    public void setReady(boolean ready) {
        this.readyToRead = ready;
    }

    @Override
    public void onWaitForCard() {
        // Reopens the gate so the next tap is accepted.
        setReady(true);
        view.showHint("请将银行卡置于手机NFC感应区");
    }

    JSONObject payParams;

    ReadCardTask readTask;

    public NfcPayPresenter(BaseActivity activity, PayView view) {
        this.activity = activity;
        this.view = view;
    }


    public boolean isPayMode() {
        return payMode;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back press; repeats and other keys return false so the activity
        // handles them.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        // In card-number mode the screen finishes with code 24 and "cancel"; otherwise the view
        // cancels the payment. Either way an open PIN dialog is cancelled and the gate reopened.
        if (!getCardNoMode) {
            view.cancelPay();
        } else {
            finishWithResult(24, "cancel");
        }
        if (passDialog != null) {
            passDialog.cancel();
        }
        readyToRead = true;
        return true;
    }


    void readCard() {
        // Message 101 goes out before the read, and 100 again if the card has left the field.
        nfcHandler.sendEmptyMessage(101);
        view.showHint("正在读取银行卡信息，请稍候");
        if (activity.cardManager.isCardConnected()) {
            // A fresh ReadCardTask is made for every read instead of running readTask again.
            readTask = new ReadCardTask(this);
            readTask.execute();
            return;
        } else {
            showToast("卡已离开，请重新刷卡");
            view.showHint("请重新刷卡");
            nfcHandler.sendEmptyMessage(100);
            readyToRead = true;
        }
    }

    public Handler uiHandler = new UiHandler(this, this);

    CardInfo cardInfo;
    String pin;

    void payMerchant(String pin) {
        // Returns before showing loading when offline, so nothing has to be hidden.
        if (!CommonUtils.isNetworkConnected(activity)) {
            showToast("网络连接不可用");
            return;
        }
        view.showLoading("正在支付，请稍候", false);
        Map<String, String> uploadMap = new HashMap<>();
        try {
            JSONObject packet = PacketBuilder.createPacket();
            JSONObject orderObj = new JSONObject();
            orderObj.put("merchantCode", payParams.getString("merchantCode"));
            orderObj.put("orderId", payParams.getString("orderId"));
            orderObj.put("cardNo", cardInfo.getCardNo());
            orderObj.put("isDevice", "1");
            // Each card field and the fixed inputMode "051" are encrypted with dataKey first; the
            // whole order JSON is then encrypted again with packetKey.
            orderObj.put("inputMode", CryptoUtils.encrypt(CryptoKeys.dataKey, "051"));
            orderObj.put("pin", pin);
            orderObj.put("cardMedium", "1");
            orderObj.put("memberId", payParams.optString("memberId"));
            orderObj.put("track1", "");
            orderObj.put("track2", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getTrack2()));
            orderObj.put("track3", "");
            orderObj.put("icNumber", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getIcNumber()));
            orderObj.put("expire", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getExpiry()));
            orderObj.put("dcData", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getDcData()));
            String packCipher = CryptoUtils.encrypt(CryptoKeys.packetKey, orderObj.toString());
            // 外层参数只携带加密后的订单数据
            orderObj = new JSONObject();
            orderObj.put("merchantCode", payParams.getString("merchantCode"));
            orderObj.put("token", CryptoKeys.token);
            orderObj.put("packChiper", packCipher);
            packet.put("param", orderObj.toString());
            uploadMap.put("PACKET", packet.toString());
        } catch (Exception e) {
            e.printStackTrace();
            view.hideLoading();
            view.showError("数据格式异常");
            return;
        }
        // The reply arrives in onRequestResult or onRequestError under PAY_REQ.
        PacketBuilder.sendRequest(this, PAY_REQ, "pos/payMerchantNameCode.do", uploadMap, new PayRequest(), this);

    }

    /**
     * Unlike payMerchant, the order is not encrypted as a whole: only the card fields use dataKey,
     * and the object itself goes under param. outOrderId, nonceStr, noticeUrl and sign must all be
     * in payParams, or the catch ends the call.
     */
    void queryCardBalance(String pin) {
        if (!CommonUtils.isNetworkConnected(activity)) {
            showToast("网络连接不可用");
            return;
        }
        view.showLoading("正在查询中\n请稍候", false);
        Map<String, String> param = new HashMap<>();
        try {
            JSONObject packet = PacketBuilder.createPacket();
            JSONObject orderObj = new JSONObject();
            orderObj.put("merchantCode", payParams.getString("merchantCode"));
            orderObj.put("token", CryptoKeys.token);
            orderObj.put("outOrderId", payParams.getString("outOrderId"));
            orderObj.put("nonceStr", payParams.getString("nonceStr"));
            orderObj.put("noticeUrl", payParams.getString("noticeUrl"));
            orderObj.put("cardNo", cardInfo.getCardNo());
            orderObj.put("pin", pin);
            orderObj.put("track1", "");
            orderObj.put("track2", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getTrack2()));
            orderObj.put("track3", "");
            orderObj.put("icNumber", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getIcNumber()));
            orderObj.put("expire", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getExpiry()));
            orderObj.put("dcData", CryptoUtils.encrypt(CryptoKeys.dataKey, cardInfo.getDcData()));
            orderObj.put("sign", payParams.getString("sign"));
            packet.put("param", orderObj);
            param.put("PACKET", packet.toString());
        } catch (Exception e) {
            e.printStackTrace();
            view.hideLoading();
            view.showError("数据格式异常");
            return;
        }
        // The reply arrives under CARD_QUERY_REQ.
        PacketBuilder.sendRequest(this, CARD_QUERY_REQ, "query/cardBalance.do", param, new BalanceRequest(), this);

    }


    private void checkNfcAvailable() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
        // A missing adapter and a disabled one go to different view callbacks; an enabled adapter
        // needs nothing.
        if (nfcAdapter == null) {
            //nfc not supported, cancel it
            view.onNfcNotSupported();
        } else if (!nfcAdapter.isEnabled()) {
            //nfc not enabled
            view.onNfcDisabled();
        }
    }


    /**
     * Always finishes with RESULT_OK; the outcome is carried by code and result, and isPay echoes
     * the launch flag.
     */
    private void finishWithResult(int code, String result) {
        Bundle b = new Bundle();
        b.putBoolean("isPay", activity.getIntent().getExtras().getBoolean("ispay"));
        b.putString("result", result);
        b.putInt("code", code);
        ActivityHelper.finishWithResult(activity, Activity.RESULT_OK, b);
    }

    PayPassDialog passDialog;
    ApduReader cardReader;
    PayResult payResult;

    public void recreateDialog(Configuration newConfig) {
        // Rebuilds the PIN dialog only if one is showing. It is labelled with the last four
        // characters of the card number, so cardInfo must hold at least four. The amount "1500" is
        // shown as 1500.0.
        if (passDialog != null && passDialog.isShowing()) {
            passDialog.dismiss();
            passDialog = null;
            passDialog = new PayPassDialog(activity, cardInfo.getCardNo().substring(cardInfo.getCardNo().length() - 4, cardInfo.getCardNo().length()));
            passDialog.setKey(CryptoKeys.dataKey);
            passDialog.setOnCancelListener(new CancelListener(this));
            passDialog.show(this, Float.valueOf(amount), payMode);
        }
    }


    @Override
    public void onClick(View v) {
    }

    /*********************************************************************************************************
     * Nfc related.
     *******************************************************************************************************/


    public void onPause() {
    }


    public void onDestroy() {
        // Sends 101, the same message readCard sends before reading, and cancels any PIN dialog.
        nfcHandler.sendEmptyMessage(101);
        if (passDialog != null) {
            passDialog.cancel();
        }
        Logger.info("NfcReader  [onDestroy] ");
    }

    public void dismissDialog() {
        if (passDialog != null) {
            passDialog.cancel();
        }
    }

    @Override
    public void onPinEntered(String pin) {
        view.showHint("请将银行卡置于手机NFC感应区");
        // The PIN is kept so onActivityResult can retry payMerchant later; ispay in the launch
        // intent picks query or payment.
        this.pin = pin;
        if (!(activity.getIntent().getExtras().getBoolean("ispay"))) {
            queryCardBalance(this.pin);
        } else {
            payMerchant(pin);
        }


    }

    @Override
    public void onRequestResult(int requestId, ApiResponse response, String... params) {
        if (CARD_QUERY_REQ == requestId) {
            view.hideLoading();
            BalanceResult balanceResult = (BalanceResult) response;
            // Any code but "00" fails: code "05" shows the server message followed by 【05】, and
            // the gate stays closed.
            if (!"00".equals(balanceResult.getCode())) {
                if (passDialog != null) passDialog.dismiss();
                view.showFailure(balanceResult.getMessage() + "【" + balanceResult.getCode() + "】");
                readyToRead = false;
            } else {
                // Success finishes with code 25 and a data JSON of outOrderId, balance, cardNo and
                // transTime; a JSON error is only logged, so data may hold just the keys put
                // before it.
                Bundle b = new Bundle();
                b.putBoolean("isPay", activity.getIntent().getExtras().getBoolean("ispay"));
                b.putInt("code", 25);
                b.putString("result", "success");

                JSONObject object = new JSONObject();
                try {
                    object.put("outOrderId", payParams.getString("outOrderId"));
                    object.put("balance", balanceResult.balance);
                    object.put("cardNo", balanceResult.cardNo);
                    object.put("transTime", balanceResult.transTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                b.putString("data", object.toString());
                ActivityHelper.finishWithResult(activity, Activity.RESULT_OK, b);
                dismissDialog();
            }
        } else if (PAY_REQ == requestId) {
            view.hideLoading();
            payResult = (PayResult) response;
            // A failed payment shows the message and code the same way, and the dialog is still
            // dismissed below.
            if (!"00".equals(payResult.getCode())) {
                view.hideLoading();
                view.showFailure(payResult.getMessage() + "【" + payResult.getCode() + "】");
            } else {
                Bundle b = new Bundle();
                b.putBoolean("isPay", activity.getIntent().getExtras().getBoolean("ispay"));
                // On success PayResultActivity opens under resultRequestCode only when ispay is
                // set, and its result is forwarded in onActivityResult.
                if (activity.getIntent().getExtras().getBoolean("ispay")) {
                    b.putString("PAYPARAM_KEY", payParams.toString());
                    b.putSerializable("PAYRESULT_KEY", payResult);
                    ActivityHelper.startActivityForResult(activity, PayResultActivity.class, b, resultRequestCode);
                }
            }
            dismissDialog();

        } else if (PAY_LOGIN_RESULT == requestId) {
            Bundle b = new Bundle();
            b.putBoolean("isPay", activity.getIntent().getExtras().getBoolean("ispay"));
            if (activity.getIntent().getExtras().getBoolean("ispay")) {
                b.putString("PAYPARAM_KEY", payParams.toString());
                b.putSerializable("PAYRESULT_KEY", payResult);
                ActivityHelper.startActivityForResult(activity, PayResultActivity.class, b, resultRequestCode);
            }
            dismissDialog();
        }
    }

    /**
     * These are final with constant initializers, which makes them compile-time constants and lets
     * the switch in onActivityResult use them as case labels.
     */
    final int REQUEST_PHOTO_PATH = 1;
    /**
     * Distinct ids let onRequestResult and onRequestError route each reply.
     */
    final int CARD_QUERY_REQ = 257, PAY_REQ = 256, PAY_LOGIN_RESULT = 258;
    String filePath;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PHOTO_PATH:
                // The payment is retried with the stored pin only when the result is OK and the
                // File extra names an existing file; otherwise filePath is cleared and the payment
                // cancelled.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                File sPhotoFile = null;
                if (data != null && data.hasExtra("File") && !TextUtils.isEmpty(data.getStringExtra("File"))) {
                    filePath = data.getStringExtra("File");
                    sPhotoFile = new File(filePath);
                    Logger.debug("图片地址:" + filePath + "   " + sPhotoFile.exists());
                }
                if (data == null || sPhotoFile == null || !sPhotoFile.exists()) {
                    filePath = null;
                    view.cancelPay();
                } else {
                    payMerchant(pin);
                }
                break;
            case resultRequestCode:
                // Passes the result screen's result code and extras straight up to the caller;
                // data is read directly, so that screen must return an intent.
                ActivityHelper.finishWithResult(activity, resultCode, data.getExtras());
                break;
        }

    }

    @Override
    public void onRequestError(int requestId, RequestError error, String... params) {
        view.hideLoading();
        if (CARD_QUERY_REQ == requestId || PAY_REQ == requestId) {
            // A null error reads as no network and an error without info as a server error;
            // otherwise the toast shows the message followed by its code in 【】.
            if (null != error) {
                if (null == error.getErrorInfo()) {
                    showToast("服务器错误");
                } else {
                    showToast(error.getErrorInfo().getMessage() + "【" + error.getErrorInfo().getCode() + "】");
                }
            } else {
                showToast("网络连接不可用");
            }
        } else if (PAY_LOGIN_RESULT == requestId) {
            // For PAY_LOGIN_RESULT an error still leads to the result screen, exactly as a success
            // does.
            Bundle b = new Bundle();
            b.putBoolean("isPay", activity.getIntent().getExtras().getBoolean("ispay"));
            if (activity.getIntent().getExtras().getBoolean("ispay")) {
                b.putString("PAYPARAM_KEY", payParams.toString());
                b.putSerializable("PAYRESULT_KEY", payResult);
                ActivityHelper.startActivityForResult(activity, PayResultActivity.class, b, resultRequestCode);
            }
            dismissDialog();
        }
    }

    Handler nfcHandler = new ReadCardHandler(this);

    public Runnable pollRunnable = new PollTask(this);

    public void handleNfcIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Only NDEF or tech discovery intents count; closing the gate before any work stops a
        // second tap from starting a parallel read.
        if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)
                || intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            if (!readyToRead) {
                return;
            }
            readyToRead = false;

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            activity.vibrate();
            // A null tag or a failed connect reopens the gate and sends 100, so the user can tap
            // again.
            if (tag == null) {
                showToast("读卡失败，请重新刷卡");
                view.showHint("请重新刷卡");
                nfcHandler.sendEmptyMessage(100);
                readyToRead = true;
                return;
            }

            try {
                NfcCardReader.getInstance().connect(tag);
            } catch (IOException e) {
                e.printStackTrace();
                showToast("读卡失败，请重新刷卡");
                view.showHint("请重新刷卡");
                nfcHandler.sendEmptyMessage(100);
                readyToRead = true;
                return;
            }


            readCard();
        }

    }

}
