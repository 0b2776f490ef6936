/*
 * Hands finished request results to an executor, by default one that posts to a Handler's thread,
 * and calls the request's deliverResponse there unless it has been canceled.
 */
package com.torbedor.iReader.PDF2.model;

import android.os.Handler;

import java.util.concurrent.Executor;

public class PDFExecutorDelivery
{
    private final Executor mResponsePoster;

    public PDFExecutorDelivery(final Handler handler)
    {
        mResponsePoster = new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                // Each response runs as a message on the handler's looper thread, in posting
                // order.
                handler.post(command);
            }
        };
    }

    public PDFExecutorDelivery(Executor Delivery)
    {
        mResponsePoster = Delivery;
    }

    public void postResponse(PDFRequest<?> request, PDFResponse<?> response)
    {
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, response));
    }

    private class ResponseDeliveryRunnable implements Runnable
    {
        /**
         * Raw types let the wildcard result reach deliverResponse; the unchecked call relies on
         * the caller pairing each response with a result of the request's own type.
         */
        private final PDFRequest mRequest;
        private final PDFResponse mResponse;

        public ResponseDeliveryRunnable(PDFRequest<?> request, PDFResponse<?> response)
        {
            mRequest = request;
            mResponse = response;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run()
        {
            // Checked when the runnable runs, not when it is posted, so a request canceled in
            // between gets no callback.
            if (!mRequest.isCanceled())
            {
                mRequest.deliverResponse(mResponse.result);
            }
        }
    }

}
