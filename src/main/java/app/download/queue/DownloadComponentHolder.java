/*
 * Holds the process-wide download config and record database; the config starts as a default
 * build, and init replaces it when given one.
 */
package app.download.queue;

import android.content.Context;

import app.download.DownloadConfig;
import app.download.db.DownloadDatabase;

/**
 * The downloader's settings and record store, set once by DownloadManager.start.
 */
public final class DownloadComponentHolder {
    private static final DownloadComponentHolder INSTANCE = new DownloadComponentHolder();
    private DownloadConfig config = DownloadConfig.builder().build();
    private DownloadDatabase database;

    public static DownloadComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DownloadConfig downloadConfig) {
        // A null config keeps whatever config is current: the default or one from an earlier init.
        if (downloadConfig != null) {
            config = downloadConfig;
        }
        // A database supplied by the config wins; otherwise a new one is made on the given
        // context. getDatabase returns null until init has run.
        database = config.getDatabase() != null ? config.getDatabase() : new DownloadDatabase(context);
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public DownloadDatabase getDatabase() {
        return database;
    }
}
