/*
 * Holds the download state of one unit. The state starts at 1, which under the class rule lets
 * downloads run.
 */
package app.task;

/**
 * A unit's stored download state: 2 keeps its downloads paused, any other value lets them run.
 */
public class DownloadTask {
    public final String unitId;
    /**
     * Public and mutable; there is no setter, so callers write it directly.
     */
    public int state = 1;

    public DownloadTask(String unitId) {
        this.unitId = unitId;
    }

    public static DownloadTask create(String unitId) {
        return new DownloadTask(unitId);
    }

    public int getState() {
        return state;
    }
}
