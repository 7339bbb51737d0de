package com.android.common.support.common.volley;

final class ResponseListenerAdapter
        implements ResponseCallback
{
    final ResultCallback listener;
    final int requestId;
    final String url;

    ResponseListenerAdapter(ResultCallback listener1, int i, String s)
    {
        listener = listener1;
        requestId = i;
        url = s;
    }

    @Override
    public void onResponse(Object obj)
    {
        onResponse((ApiResponse)obj);
    }

    /**
     * Only the success code reaches onSuccess. Any other code is wrapped in a VolleyError, passed
     * to onError, and logged after the listener runs.
     */
    public void onResponse(ApiResponse response)
    {
        if(ApiResponse.SUCCESS_CODE.equals(response.getCode()))
        {
            listener.onSuccess(requestId, response);
        } else
        {
            VolleyError volleyError = new VolleyError(response);
            listener.onError(requestId, volleyError);
            VolleyHelper.logError(url, volleyError);
        }

    }
}
