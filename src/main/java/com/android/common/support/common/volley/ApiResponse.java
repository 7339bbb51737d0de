/*
 * Holds the code, message and data object of an answer. Subclasses read their own fields from data
 * in their constructors, and a refusal travels as one inside VolleyError.
 */
package com.android.common.support.common.volley;

import org.json.JSONObject;

/**
 * The {code, msg, data} envelope of every answer. Parsers subclass it for their own results.
 */
public class ApiResponse {
    public static final String SUCCESS_CODE = "00";

    private final String code;
    private final String message;
    /**
     * Protected so subclasses can read it; PayResult writes it out as text to rebuild itself after
     * serialisation.
     */
    protected final JSONObject data;

    public ApiResponse(String code, String msg, JSONObject data) {
        this.code = code;
        this.message = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
