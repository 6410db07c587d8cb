// Stands in for the outside ad SDK's request queue (com.mbridge.msdk.foundation.same.net.j): a(request) queues a request
// and worker threads run it, higher priority first; b(request) finishes it. Answers are delivered on the main thread.
package com.mbridge.msdk.foundation.same.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.ResponseDelivery;
import app.net.request.network.NetworkRequest;
import app.net.request.network.NetworkResponse;

import com.mbridge.msdk.foundation.same.net.a.a_2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class j {
    public static final int WORKERS = 4;

    private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<>();
    private final AtomicInteger mSequence = new AtomicInteger();
    private final ResponseDelivery mDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));

    public j(Context context) {
        for (int i = 0; i < WORKERS; i++) {
            Thread worker = new Thread(this::work, "request-worker-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    // The sequence orders requests of equal priority by arrival.
    public void a(Request request) {
        request.setRequestQueue(this);
        request.mSequence = mSequence.incrementAndGet();
        mQueue.add(request);
    }

    public void b(Request request) {
        request.notifyFinish();
    }

    private void work() {
        while (true) {
            Request request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (request.isCanceled()) {
                mDelivery.post(() -> {
                    request.notifyCancel();
                    request.logAndFinish("cancel");
                });
            } else {
                mDelivery.post(request::notifyStart);
                mDelivery.postResponse(request, perform(request));
            }
        }
    }

    private Response perform(Request request) {
        for (int tries = 0; ; tries++) {
            NetworkRequest network = null;
            try {
                network = new NetworkRequest(request);
                if (network.getStatusCode() >= 400) {
                    return Response.failure(new a_2(a_2.STATUS, new NetworkResponse(network.getStatusCode(), new byte[0], network.getHeaders())));
                }
                byte[] data = request.getResponseBytes(network, mDelivery);
                return request.parseNetworkResponse(new NetworkResponse(network.getStatusCode(), data, network.getHeaders()));
            } catch (SocketTimeoutException e) {
                if (tries >= request.getRetryPolicy().getMaxRetries()) {
                    return Response.failure(new a_2(a_2.TIMEOUT, null));
                }
                mDelivery.post(request::notifyRetry);
            } catch (a_2 e) {
                return Response.failure(e);
            } catch (IOException e) {
                return Response.failure(new a_2(a_2.NETWORK, null));
            } catch (RuntimeException e) {
                return Response.failure(new a_2(a_2.PARSE, null));
            } finally {
                if (network != null) {
                    network.close();
                }
            }
        }
    }
}
