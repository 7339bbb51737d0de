/*
 * A VolleyError whose message is the failure code; FormPostRequest turns a thrown one into an
 * error response.
 */
package com.android.common.support.common.volley;

/**
 * A body that does not parse; the code names the failure.
 */
public class ApiException extends VolleyError {
    public ApiException(String code) {
        super(code);
    }
}
