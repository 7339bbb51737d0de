/*
 * An ApiResponse that copies the balance, card number and time out of data when it is built.
 */
package com.brivofen.nfc.model;

import com.android.common.support.common.volley.ApiResponse;

import org.json.JSONObject;

/**
 * The gateway's answer to a balance query: the balance in yuan, the card number and the time
 * (yyyyMMddHHmmss).
 */
public class BalanceResult extends ApiResponse {
    public final String balance;
    public final String cardNo;
    public final String transTime;

    public BalanceResult(String code, String msg, JSONObject data) {
        super(code, msg, data);
        // optString gives an empty string for a missing key, so a refusal rebuilt with empty data
        // has all three fields empty; a null data throws.
        balance = data.optString("balance");
        cardNo = data.optString("cardNo");
        transTime = data.optString("transTime");
    }
}
