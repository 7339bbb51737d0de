// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp): form POSTs handed on to OkHttp 2.7.5, results on the main looper.
package com.zhy.http.okhttp;

import android.os.AsyncTask;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Collects the URL and form fields of one POST. */
    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, params);
        }
    }

    /** One built request: execute sends it off the main thread and reports to the callback on it. */
    public static class RequestCall {
        private final String url;
        private final Map<String, String> params;

        RequestCall(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        public <T> void execute(final Callback<T> callback) {
            new AsyncTask<Void, Void, Void>() {
                private Request request;
                private T result;
                private Exception error;

                @Override
                protected Void doInBackground(Void... unused) {
                    try {
                        FormEncodingBuilder form = new FormEncodingBuilder();
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            form.add(e.getKey(), e.getValue());
                        }
                        request = new Request.Builder().url(url).post(form.build()).build();
                        Response response = CLIENT.newCall(request).execute();
                        if (response.isSuccessful()) {
                            result = callback.parseNetworkResponse(response);
                        } else {
                            response.body().close();
                            error = new IOException("request failed, response code " + response.code());
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    if (error != null) {
                        callback.onError(request, error);
                    } else {
                        callback.onResponse(result);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
