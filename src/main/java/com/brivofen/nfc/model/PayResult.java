/*
 * A payment answer that survives an Intent: serialisation swaps it for a small Form holding the
 * code, message and data as text, and reading swaps the Form back into a full PayResult, so the
 * constructor fills the public fields again.
 */
package com.brivofen.nfc.model;

import com.android.common.support.common.volley.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The gateway's answer to a payment: the order, its amount in fen, the masked card number and
 * the time (yyyyMMddHHmmss). It travels to PayResultActivity in a Bundle.
 */
public class PayResult extends ApiResponse implements Serializable {
    public final String orderId;
    /**
     * Amount in fen as digits: "1250" is 12.50 yuan; PayResultActivity parses it with
     * Long.parseLong.
     */
    public final String totalAmount;
    public final String cardNo;
    public final String transTime;

    public PayResult(String code, String msg, JSONObject data) {
        super(code, msg, data);
        orderId = data.optString("orderId");
        totalAmount = data.optString("totalAmount");
        cardNo = data.optString("cardNo");
        transTime = data.optString("transTime");
    }

    /**
     * ApiResponse is not Serializable and has no constructor without arguments, so the answer is
     * written as its code, message and data, and rebuilt from them.
     */
    private Object writeReplace() {
        // Only the code, message and data text are written; the four public fields are not, since
        // readResolve rebuilds them from data.
        return new Form(getCode(), getMessage(), data.toString());
    }

    private static class Form implements Serializable {
        final String code;
        final String msg;
        final String data;

        Form(String code, String msg, String data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        /**
         * Stored JSON that does not parse makes reading fail with an exception instead of giving a
         * half-built result.
         */
        private Object readResolve() throws JSONException {
            return new PayResult(code, msg, new JSONObject(data));
        }
    }
}
