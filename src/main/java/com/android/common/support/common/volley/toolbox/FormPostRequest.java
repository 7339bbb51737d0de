/*
 * A Volley request that sends params as a URL-encoded form body with the given headers. On the
 * network thread the answer is decoded by its charset and handed to the parser; on delivery the
 * parsed object goes to the callback. A parser's ApiException becomes an error response, which
 * goes to the error listener instead.
 */
package com.android.common.support.common.volley.toolbox;

import com.android.common.support.common.volley.ApiException;
import com.android.common.support.common.volley.Request;
import com.android.common.support.common.volley.ResponseCallback;
import com.android.common.support.common.volley.ResponseParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the params as a form body with the given headers; the answer text goes through the parser.
 */
public class FormPostRequest extends Request {
    /**
     * Raw Map types: the overrides below hand them to Volley as string maps without a check, so
     * keys and values must be strings.
     */
    private final Map headers;
    private final Map params;
    private final ResponseParser parser;
    private final ResponseCallback callback;

    public FormPostRequest(String url, int method, Map headers, Map params, ResponseParser parser,
                           ResponseCallback callback, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.params = params;
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getHeaders() {
        // An empty map when none was given, so Volley never receives null headers.
        return headers == null ? new HashMap<String, String>() : headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this into the form body; a null or empty map sends no body.
        return params;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        // The charset comes from the Content-Type header, UTF-8 when it names none; an unknown
        // charset name throws here.
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        try {
            // The cache headers let the parsed answer be stored in the queue's disk cache.
            return Response.success(parser.parseResponse(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            // The exception travels as the error, so ErrorCallback receives it with the failure
            // code as its message.
            return Response.error(e);
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // Runs on the delivery handler's thread, the main thread for queues from
        // RequestQueueFactory.
        callback.onResponse(response);
    }
}
