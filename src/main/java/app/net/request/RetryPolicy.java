/*
 * Reports the retries made so far and the most allowed.
 */
package app.net.request;

public interface RetryPolicy {
    int getCurrentRetryCount();

    int getMaxRetries();
}
