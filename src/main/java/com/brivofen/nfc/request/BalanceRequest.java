/*
 * Only chooses the answer type: createResponse builds a BalanceResult, so refusals rebuilt in
 * PacketBuilder also come out as that type.
 */
package com.brivofen.nfc.request;

import com.android.common.support.common.volley.ApiResponse;
import com.android.common.support.common.volley.JsonResponseParser;
import com.brivofen.nfc.model.BalanceResult;

import org.json.JSONObject;

/**
 * Reads the answer of query/cardBalance.do.
 */
public class BalanceRequest extends JsonResponseParser {
    @Override
    public ApiResponse createResponse(String code, String msg, JSONObject data) {
        return new BalanceResult(code, msg, data);
    }
}
