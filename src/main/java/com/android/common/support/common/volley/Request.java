/*
 * Base of this library's requests: a Volley request with Object results whose delivery subclasses
 * define, plus a finish this package can call to end a request in the queue.
 */
package com.android.common.support.common.volley;

import com.android.volley.Response;

/**
 * A request of this library, run by the served Volley's queue and delivered by ResultDelivery.
 */
public abstract class Request extends com.android.volley.Request<Object> {
    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    protected abstract void deliverResponse(Object response);

    /**
     * Ends the request in the served queue. Volley's own finish is package-private, so it is
     * reached by reflection.
     */
    void finish(String tag) {
        try {
            // getDeclaredMethod searches only Volley's Request class itself, so the lookup works
            // for every subclass; setAccessible lifts the package access check.
            java.lang.reflect.Method finish = com.android.volley.Request.class.getDeclaredMethod("finish", String.class);
            finish.setAccessible(true);
            finish.invoke(this, tag);
        } catch (ReflectiveOperationException e) {
            // A missing method, a denied access or an exception inside finish all surface as one
            // unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
