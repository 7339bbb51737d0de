/*
 * A Volley RequestQueue whose constructor takes this library's ResultDelivery, so every answer the
 * queue produces is posted through it; it adds nothing else and still needs start before it runs
 * requests.
 */
package com.android.common.support.common.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * The served Volley queue, built by RequestQueueFactory with this library's ResultDelivery.
 */
public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network, int threadPoolSize, ResultDelivery delivery) {
        super(cache, network, threadPoolSize, delivery);
    }
}
