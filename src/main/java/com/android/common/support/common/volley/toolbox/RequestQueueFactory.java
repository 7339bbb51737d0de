/*
 * Builds and starts a request queue: a disk cache in the app's cache folder, HttpURLConnection
 * through BasicNetwork, four network threads and delivery on the main thread. Each call makes a
 * new queue with its own threads.
 */
package com.android.common.support.common.volley.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.common.support.common.volley.RequestQueue;
import com.android.common.support.common.volley.ResultDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueFactory {
    /**
     * A started queue: disk cache in the app's cache folder, HttpURLConnection network, answers
     * delivered on the main thread.
     */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        // 5 * 1024 * 1024 = 5,242,880 bytes is the cache's size limit; 4 is the number of network
        // dispatcher threads.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024),
                new BasicNetwork(new HurlStack()), 4, new ResultDelivery(new Handler(Looper.getMainLooper())));
        // start launches the cache and network threads; requests added before it wait until then.
        queue.start();
        return queue;
    }
}
