/*
 * Turns the answer text into a result object, or throws ApiException, which becomes an error
 * response.
 */
package com.android.common.support.common.volley;

public interface ResponseParser {
    Object parseResponse(String networkResponse) throws ApiException;
}
