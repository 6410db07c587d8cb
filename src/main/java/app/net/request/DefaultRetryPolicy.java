/*
 * A retry policy that reports no retries made and none allowed.
 */
package app.net.request;

/**
 * No retry: the queue gives up on the first timeout, so no retry is ever counted.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public int getMaxRetries() {
        return 0;
    }
}
