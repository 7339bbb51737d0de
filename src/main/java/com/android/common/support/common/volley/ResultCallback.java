/*
 * Two outcomes per request, a parsed answer or an error; the request id lets one callback serve
 * several requests.
 */
package com.android.common.support.common.volley;

/**
 * Receives the outcome of VolleyHelper.sendRequest on the main thread, with the request id it was
 * sent with.
 */
public interface ResultCallback {
    void onRequestResult(int requestId, ApiResponse response, String... params);

    void onRequestError(int requestId, RequestError error, String... params);
}
