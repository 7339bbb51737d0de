/*
 * Holds one shared RequestQueue for the process and builds form POST requests whose callbacks
 * route into a ResultCallback. initialize must run before sendRequest, because sendRequest adds to
 * requestQueue without a null check. The tag set on each request lets cancelAll drop every pending
 * request for that tag.
 */
package com.android.common.support.common.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.common.support.common.AppContext;
import com.android.common.support.common.Logger;
import com.android.common.support.common.volley.toolbox.FormPostRequest;
import com.android.common.support.common.volley.toolbox.RequestQueueFactory;

import java.util.Map;

public class VolleyHelper {
    static RequestQueue requestQueue = null;
    static boolean initialized = false;

    public VolleyHelper() {
    }

    public static void initialize(Context context) {
        AppContext.init(context);
        // Later calls after a successful setup do not rebuild the queue. A null context leaves the
        // queue unset, although AppContext.init still receives it.
        if(!initialized || requestQueue == null) {
            if(context != null) {
                requestQueue = RequestQueueFactory.newRequestQueue(AppContext.getContext());
                initialized = true;
            }
        }
    }

    public static void cancelAll(Object object) {
        if(requestQueue != null) {
            requestQueue.cancelAll(object);
        }
    }

    public static void sendRequest(Object context, int method, String url, Map headers, Map params, ResponseParser parser, ResultCallback listener) {
        // The method argument is passed to both adapters as the request id that the listener
        // receives. The request itself is always sent as POST.
        ResponseListenerAdapter callback = new ResponseListenerAdapter(listener, method, url);
        ErrorCallback errorListener = new ErrorCallback(listener, method, url);

        FormPostRequest request = new FormPostRequest(url, Request.Method.POST, headers, params, parser, callback, errorListener);
        // The tag is the object that cancelAll later matches against.
        request.setTag(context);

        Logger.debug(request.toString());
        requestQueue.add(request);
    }

    static void logError(String url, VolleyError error) {
        if(!TextUtils.isEmpty(url)) {
            // Keeps everything from the last slash onward, so "a/b/login" is logged as "/login".
            int index = url.lastIndexOf("/");
            if(index >= 0) {
                url = url.substring(index);
            }
        }

        String message = "URL: " + url + "\n";
        message = message + "Error Code:";
        if(error != null) {
            if(error.getErrorInfo() == null) {
                // When no error info is present, the code is the HTTP status, or 0x10000 if there
                // was no network response. An empty message is replaced by a fixed placeholder.
                message = message + String.format("%s   \nError Msg: %s\n", new Object[]{error.getNetworkResponse() == null?"0x10000":Integer.valueOf(error.getNetworkResponse().statusCode), !TextUtils.isEmpty(error.getMessage())?error.getMessage():" 无错误消息"});
            } else {
                message = message + error.getErrorInfo().getCode() + "   \n" + "Error Msg: " + error.getErrorInfo().getMessage() + "\n";
            }
        } else {
            // A null error is logged with code -0x1 and a fixed text for a failed connection to
            // the server.
            message = message + "-0x1   \n" + "Error Msg: " + "连接服务器错误，无法连接到服务器\n";
        }
        Logger.error(message);
    }
}
