/*
 * Moves request callbacks off the working thread by posting each one as a Runnable to a single
 * Handler, so they run in the order they were posted.
 */
package app.net.request;

import android.os.Handler;

/**
 * Runs a request's callbacks on the handler's thread; the queue gives it the main looper's handler.
 */
public final class ResponseDelivery {
    private final Handler mHandler;

    public ResponseDelivery(Handler handler) {
        mHandler = handler;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postProgress(Request<?> request, long count, long max) {
        // count and max are captured at the moment of posting, so each message carries the total
        // reached at that point.
        post(() -> request.deliverProgress(count, max));
    }

    // A response holding an error goes to deliverError; then the request finishes.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postResponse(Request request, Response response) {
        post(() -> {
            if (response != null && response.error != null) {
                request.deliverError(response.error);
            } else {
                request.deliverResponse(response);
            }
            // The request finishes after its answer or error is delivered, inside the same
            // Runnable; a null response counts as "done".
            request.logAndFinish(response != null && response.error != null ? "error " + response.error.a : "done");
        });
    }
}
