/*
 * Helpers for the gateway requests: createPacket starts the JSON packet with the current mode's
 * app code, and sendRequest posts a form to PayConfig.baseUrl plus path and reshapes the answer
 * for the caller. The wrapping callback turns refusals into ordinary results, so callers check the
 * code in one place. Both read PayConfig's fields when called, so the mode must be set first.
 */
package com.brivofen.nfc.config;

import com.android.common.support.common.volley.ApiResponse;
import com.android.common.support.common.volley.JsonResponseParser;
import com.android.common.support.common.volley.RequestError;
import com.android.common.support.common.volley.ResultCallback;
import com.android.common.support.common.volley.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The gateway's PACKET form field, and its sending through VolleyHelper to PayConfig.baseUrl.
 */
public class PacketBuilder {
    /** The outer packet with the app code of the mode set; the caller adds "param". */
    public static JSONObject createPacket() throws JSONException {
        JSONObject packet = new JSONObject();
        // Read when called, so the packet follows whichever test or live mode is set at that
        // moment.
        packet.put("appCode", PayConfig.appCode);
        return packet;
    }

    /**
     * Posts the form to the gateway. VolleyHelper hands a refusal to onRequestError; here it
     * reaches onRequestResult as the parser's result, with the gateway's code and message, so the
     * callback's failure branches run. Errors without an answer stay errors.
     */
    public static void sendRequest(Object tag, int requestId, String path, Map<String, String> form,
                                   final JsonResponseParser parser, final ResultCallback callback) {
        VolleyHelper.sendRequest(tag, requestId, PayConfig.baseUrl + path, null, form, parser, new ResultCallback() {
            @Override
            public void onRequestResult(int id, ApiResponse response, String... params) {
                callback.onRequestResult(id, response, params);
            }

            @Override
            public void onRequestError(int id, RequestError error, String... params) {
                // A null error, or one with no error info, carries no server answer and is passed
                // on as an error.
                ApiResponse refusal = error == null ? null : error.getErrorInfo();
                if (refusal == null) {
                    callback.onRequestError(id, error, params);
                } else {
                    // The refusal is rebuilt by the same parser with empty data, so a PayRequest
                    // gives a PayResult with the gateway's code and message and empty strings in
                    // its fields, since they are read with optString.
                    callback.onRequestResult(id, parser.createResponse(refusal.getCode(), refusal.getMessage(), new JSONObject()), params);
                }
            }
        });
    }
}
