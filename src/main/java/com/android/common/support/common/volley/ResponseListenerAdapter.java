package com.android.common.support.common.volley;

final class ResponseListenerAdapter
        implements ResponseCallback
{
    final ResultCallback listener;
    final int requestId;
    final String url;

    ResponseListenerAdapter(ResultCallback listener, int requestId, String url)
    {
        this.listener = listener;
        this.requestId = requestId;
        this.url = url;
    }

    @Override
    public void onResponse(Object response)
    {
        onResponse((ApiResponse)response);
    }

    /**
     * Only the success code reaches onRequestResult. Any other code is wrapped in a VolleyError,
     * passed to onRequestError, and logged after the listener runs.
     */
    public void onResponse(ApiResponse response)
    {
        if(ApiResponse.SUCCESS_CODE.equals(response.getCode()))
        {
            listener.onRequestResult(requestId, response);
        } else
        {
            VolleyError volleyError = new VolleyError(response);
            listener.onRequestError(requestId, volleyError);
            VolleyHelper.logError(url, volleyError);
        }

    }
}
