// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), OkHttp 2 form: parse off the main thread, report on it.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    /** Runs on the worker thread with a successful response. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Runs on the main thread; request is null when the URL could not be built. */
    public abstract void onError(Request request, Exception e);

    /** Runs on the main thread with what parseNetworkResponse returned. */
    public abstract void onResponse(T response);
}
