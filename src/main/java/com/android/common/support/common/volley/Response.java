/*
 * Copies Volley's response fields once, so the delivery code only ever sees one error type.
 */
package com.android.common.support.common.volley;

/**
 * A parsed result or an error, as the served Volley hands it to ResultDelivery. Errors of Volley's
 * own are wrapped in this library's VolleyError.
 */
public class Response {
    public final Object result;
    public final VolleyError error;
    public boolean intermediate;

    Response(com.android.volley.Response<?> response) {
        this.result = response.result;
        com.android.volley.VolleyError e = response.error;
        // null stays null, this library's errors pass unchanged, and any other Volley error is
        // wrapped with its network response and cause kept; isSuccess therefore only checks for
        // null.
        this.error = e == null || e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
        this.intermediate = response.intermediate;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
