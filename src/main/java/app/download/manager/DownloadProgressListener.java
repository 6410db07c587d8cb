/*
 * Receives download progress as a count of downloaded bytes and an overall progress value.
 */
package app.download.manager;

public interface DownloadProgressListener {
    void onProgress(long downloadedBytes, int totalProgress);
}
