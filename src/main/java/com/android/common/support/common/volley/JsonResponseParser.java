/*
 * Parses a JSON envelope with code, msg and data fields. A success code goes to the subclass's
 * createResponse. Any other code becomes a plain ApiResponse, and malformed JSON throws
 * ApiException with code "101".
 */
package com.android.common.support.common.volley;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser implements ResponseParser {
    /**
     * This formatter is shared by all uses of the parser instance, and SimpleDateFormat is not
     * thread-safe.
     */
    public final SimpleDateFormat dateFormat;

    public JsonResponseParser() {
        this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }

    public ApiResponse parseJson(String networkResponse) throws ApiException {
        try {
            JSONObject result = new JSONObject(networkResponse);
            // optString returns "" for a missing key. optJSONObject returns null when data is
            // absent or is not an object, so createResponse may receive null.
            String code = result.optString("code");
            String msg = result.optString("msg");
            JSONObject data = result.optJSONObject("data");
            if(!ApiResponse.SUCCESS_CODE.equals(code)) {
                return new ApiResponse(code, msg, data);
            } else {
               return createResponse(code, msg, data);
            }

        } catch (JSONException e) {
            throw new ApiException("101");
        }
    }

    @Override
    public Object parseResponse(String networkResponse) throws ApiException {
        return parseJson(networkResponse);
    }

    public abstract ApiResponse createResponse(String code, String msg, JSONObject jsonObject);
}
