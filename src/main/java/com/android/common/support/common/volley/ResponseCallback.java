/*
 * Receives a request's parsed result; FormPostRequest calls it from deliverResponse.
 */
package com.android.common.support.common.volley;

public interface ResponseCallback {
    void onResponse(Object response);
}
