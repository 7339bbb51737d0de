/*
 * Delivers one Response to its Request on whichever thread runs it. A cancelled request receives
 * nothing and is finished as canceled-at-delivery. Otherwise the result or error is delivered; a
 * final response finishes the request, while an intermediate one only adds a marker. The optional
 * finishRunnable runs last.
 */
package com.android.common.support.common.volley;

class ResponseDeliveryRunnable implements Runnable {
    final ResultDelivery delivery;
    private final Runnable finishRunnable;
    private final Request request;
    private final Response response;

    public ResponseDeliveryRunnable(ResultDelivery delivery, Request request, Response response, Runnable finishRunnable) {
        this.delivery = delivery;
        this.request = request;
        this.response = response;
        this.finishRunnable = finishRunnable;
    }

    @Override
    public void run() {
        if (!this.request.isCanceled()) {
            if (!this.response.isSuccess()) {
                this.request.deliverError(this.response.error);
            } else {
                this.request.deliverResponse(this.response.result);
            }
            // An intermediate response leaves the request open so that a later final response can
            // still be delivered to it.
            if (!this.response.intermediate) {
                this.request.finish("done");
            } else {
                this.request.addMarker("intermediate-response");
            }
            // finishRunnable runs only for requests that were not cancelled.
            if (this.finishRunnable != null) {
                this.finishRunnable.run();
                return;
            }
            return;
        }
        this.request.finish("canceled-at-delivery");
    }
}
