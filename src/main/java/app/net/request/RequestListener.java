/*
 * The callbacks a Request reports to; FileDownloader wraps one of these so that onFinish also
 * frees its download slot.
 */
package app.net.request;

import com.mbridge.msdk.foundation.same.net.a.a_2;

/**
 * Callbacks of one request, all on the queue's delivery thread (the main thread).
 */
public interface RequestListener<T> {
    void onStart();

    void onFinish();

    void onCancel();

    void onRetry();

    void deliverResponse(Response<T> response);

    void deliverError(a_2 error);

    /**
     * max is -1 when the total is unknown, which is what FileDownloader sends when there is no
     * Content-Length.
     */
    void deliverProgress(long count, long max);
}
