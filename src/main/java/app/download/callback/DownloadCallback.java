/*
 * Reports either an ad unit that is ready for a given request id, or an error message.
 */
package app.download.callback;

public interface DownloadCallback {
    void onUnitReady(String adUnitId, String requestId);

    void onError(String message);
}
