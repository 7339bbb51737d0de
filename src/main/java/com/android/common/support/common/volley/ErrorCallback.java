/*
 * Volley error listener for one request: it hands the error to the ResultCallback under the
 * request's id, then logs it with the URL through VolleyHelper.
 */
package com.android.common.support.common.volley;

import com.android.volley.Response;

/**
 * Passes a failed request to the listener with its request id, then logs it.
 */
final class ErrorCallback implements Response.ErrorListener {
    final ResultCallback listener;
    final int requestId;
    final String url;

    ErrorCallback(ResultCallback listener, int requestId, String url) {
        this.listener = listener;
        this.requestId = requestId;
        this.url = url;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Errors here are expected to be this library's VolleyError so the listener can read
        // getErrorInfo; any other type fails the cast.
        VolleyError volleyError = (VolleyError) error;
        // The listener is told before logging, so a listener that throws skips the log.
        listener.onRequestError(requestId, volleyError);
        VolleyHelper.logError(url, volleyError);
    }
}
