/*
 * Only chooses the answer type: createResponse builds a PayResult, so refusals rebuilt in
 * PacketBuilder also come out as that type.
 */
package com.brivofen.nfc.request;

import com.android.common.support.common.volley.ApiResponse;
import com.android.common.support.common.volley.JsonResponseParser;
import com.brivofen.nfc.model.PayResult;

import org.json.JSONObject;

/**
 * Reads the answer of pos/payMerchantNameCode.do.
 */
public class PayRequest extends JsonResponseParser {
    @Override
    public ApiResponse createResponse(String code, String msg, JSONObject data) {
        return new PayResult(code, msg, data);
    }
}
