/*
 * Volley delivery that marks each answer and moves it onto the handler's thread; the queue built
 * in RequestQueueFactory passes a main-looper handler, so callbacks run on the UI thread. Both
 * casts need every request in the queue to be this library's Request.
 */
package com.android.common.support.common.volley;

import android.os.Handler;

import com.android.volley.ResponseDelivery;

/**
 * Posts each answer of the served Volley to the handler's thread as a ResponseDeliveryRunnable.
 */
public class ResultDelivery implements ResponseDelivery {
    private final Handler handler;

    public ResultDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void postResponse(com.android.volley.Request<?> request, com.android.volley.Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(com.android.volley.Request<?> request, com.android.volley.Response<?> response, Runnable runnable) {
        // Marked on the network thread before the post, so the request already counts as delivered
        // while the runnable waits in the handler's queue.
        request.markDelivered();
        request.addMarker("post-response");
        // The runnable may be null; Volley passes one when a cached answer is followed by a
        // network refresh.
        handler.post(new ResponseDeliveryRunnable(this, (Request) request, new Response(response), runnable));
    }

    @Override
    public void postError(com.android.volley.Request<?> request, com.android.volley.VolleyError error) {
        request.addMarker("post-error");
        // The error is wrapped as a Volley error response, so the runnable reads it through the
        // same Response type; unlike answers, errors are not marked delivered here.
        handler.post(new ResponseDeliveryRunnable(this, (Request) request,
                new Response(com.android.volley.Response.error(error)), null));
    }
}
