/*
 * Process-wide entry point that delegates to the request queue, file name manager and component
 * holder singletons. start() wires in the config and the name generator, createRequest() hands
 * back a builder for a new download, and the status and cancel methods look requests up by file
 * name in the queue.
 */
package app.download;

import android.content.Context;

import app.download.file.FileNameGenerator;
import app.download.file.FileNameManager;
import app.download.queue.DownloadComponentHolder;
import app.download.queue.DownloadCore;
import app.download.queue.DownloadRequestBuilder;
import app.download.queue.DownloadRequestQueue;

import com.mbridge.msdk.foundation.download.DownloadStatus;

public final class DownloadManager {

    public DownloadManager() {
        started = false;
    }

    public static final class InstanceHolder {

        /**
         * Created when InstanceHolder is first loaded, so getInstance always returns this one
         * object.
         */
        public static final DownloadManager instance = new DownloadManager();

        public static DownloadManager get() {
            return InstanceHolder.instance;
        }
    }

    public boolean started;

    public static DownloadManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Only the first call does anything; later calls, even with a different config or generator,
     * leave the first setup in place.
     */
    public final void start(Context context, DownloadConfig downloadConfig, FileNameGenerator fileNameGenerator) {
        if (!started) {
            started = true;
            DownloadComponentHolder.getInstance().init(context, downloadConfig);
            DownloadRequestQueue.getInstance().release();
            FileNameManager.getInstance().setGenerator(fileNameGenerator);
        }
    }

    public final synchronized void shutdown() {
        DownloadCore.shutDown();
    }

    /**
     * Returns UNKNOWN when no request with that name is currently held by the queue as its active
     * one.
     */
    public final synchronized DownloadStatus getStatus(String name) {
        return DownloadRequestQueue.getInstance().getStatus(name);
    }

    public final synchronized String getPath(String name) {
        return FileNameManager.getInstance().getFileName(name);
    }

    public final synchronized DownloadRequestBuilder createRequest(DownloadResource<?> callback) {
        return new DownloadRequestBuilder<>(callback);
    }

    public final synchronized void cancel(String name) {
        DownloadRequestQueue.getInstance().cancelByTag(name);
    }

    public final synchronized void cancelAll() {
        DownloadRequestQueue.getInstance().cancelAll();
    }

    public final synchronized void insertRecord(String url, String path, long fileSize) {
        DownloadComponentHolder.getInstance().getDatabase().insert(url, path, fileSize);
    }
}
