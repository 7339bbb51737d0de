/*
 * One error type for both paths: getErrorInfo gives the server's refusal, getNetworkResponse the
 * HTTP response of a network failure, if there was one.
 */
package com.android.common.support.common.volley;

/**
 * A failed request: a refusal by the server (its ApiResponse), or a network failure of the served
 * Volley (its NetworkResponse, if any).
 */
public class VolleyError extends com.android.volley.VolleyError implements RequestError {
    private ApiResponse apiResponse;

    public VolleyError() {
    }

    public VolleyError(NetworkResponse response) {
        super(response);
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(ApiResponse response) {
        // The refusal's message becomes the exception message, so logs show the server's text.
        super(response.getMessage());
        this.apiResponse = response;
    }

    VolleyError(com.android.volley.VolleyError cause) {
        // Keeps the wrapped error's network response and records it as the cause, so its type and
        // stack trace stay reachable.
        super(cause.networkResponse);
        initCause(cause);
    }

    @Override
    public ApiResponse getErrorInfo() {
        return apiResponse;
    }

    public com.android.volley.NetworkResponse getNetworkResponse() {
        return networkResponse;
    }
}
