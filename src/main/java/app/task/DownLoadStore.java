/*
 * An in-memory map of DownloadTask objects for the whole process, keyed by app and unit;
 * ConcurrentHashMap lets threads read it without locking.
 */
package app.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The units' stored download states, per app, kept in memory.
 */
public final class DownLoadStore {
    private static final DownLoadStore INSTANCE = new DownLoadStore();
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static DownLoadStore getInstance() {
        return INSTANCE;
    }

    public DownloadTask getTask(String appId, String unitId) {
        // The key joins both ids with a slash; for example, app "7" and unit "12" give "7/12". A
        // pair with no entry gives null.
        return tasks.get(appId + "/" + unitId);
    }
}
