/*
 * Wraps the exception of a failed download for DownloadListener.onError.
 */
package app.download;

public class DownloadError {

    public Exception error;

    public Exception getError() {
        return error;
    }

    public DownloadError(Exception error) {

        this.error = error;
    }

}
