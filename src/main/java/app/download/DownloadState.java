/*
 * Plain mutable holder for a download's paused and canceled flags and its last error, with no
 * locking and no link between the three values.
 */
package app.download;

public class DownloadState {

    public boolean paused;
    public DownloadError error;
    public boolean canceled;

    public DownloadError getError() {
        return error;
    }

    public void setError(DownloadError error) {
        this.error = error;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

}
