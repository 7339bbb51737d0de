/*
 * Only forwards to Volley's constructor, giving VolleyError a response type of this package to
 * take.
 */
package com.android.common.support.common.volley;

import java.util.Map;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        super(statusCode, data, headers, notModified);
    }
}
