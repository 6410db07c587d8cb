/*
 * Models one download request and the listener plumbing around it. DownloadRequestBuilder supplies
 * the settings; computeName() derives the file name from the callback URL and hands the request to
 * DownloadRequestQueue, which sets its status and future. The notify methods post listener calls
 * to the cached executor. notifyComplete, notifyError and notifyFinish then call finish(), which
 * drops the listeners and lets the queue start the next request for the same name. cancel() shares
 * this request's lock with notifyComplete and notifyError.
 */
package app.download.queue;

import app.download.DownloadError;
import app.download.DownloadListener;
import app.download.DownloadResource;
import app.download.ProgressListener;
import app.download.file.FileNameManager;

import com.mbridge.msdk.foundation.download.DownloadPriority;
import com.mbridge.msdk.foundation.download.DownloadProgress;
import com.mbridge.msdk.foundation.download.DownloadStatus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class DownloadRequest<T> {
    public DownloadRequestBuilder<T> builder;
    /**
     * Same map object as the builder's, not a copy, so headers added to the builder after build()
     * also appear here.
     */
    public HashMap<String, List<String>> headers;
    public DownloadPriority priority;
    public long startOffset;
    public long endOffset;
    /**
     * Set to the URL, the same value as url.
     */
    public String hash;
    public DownloadResource<T> callback;
    public long fileSize;
    /**
     * Volatile because clearListeners nulls these from whichever thread runs finish(), while
     * callback tasks read them on executor threads.
     */
    public volatile DownloadListener downloadListener;
    public volatile ProgressListener progressListener;
    /**
     * Holds the builder's name value; name itself is computed separately by computeName.
     */
    public String tempPath;
    public String url;
    public int index;
    public long contentLength;
    public long totalBytes;
    public long downloadedBytes = 0;
    public String directory;
    /**
     * Null until the queue's add() sets QUEUED or DELAY, or keeps RETRY; afterwards changed by the
     * notify methods and cancel.
     */
    public DownloadStatus status;
    /**
     * Null until computeName(); it is the key the queue files the request under.
     */
    public String name;
    public int retryCount;
    public int errorCode;
    /**
     * Set by the queue on add(); orders requests of equal priority by arrival.
     */
    public int sequenceNumber;
    /**
     * Future from the priority executor, stored by the queue; cancel() uses it.
     */
    public Future future;

    public DownloadRequest(DownloadRequestBuilder<T> builder) {
        this.headers = builder.headers;
        this.priority = builder.priority;
        this.startOffset = builder.startOffset;
        this.endOffset = builder.endOffset;
        this.hash = builder.url;
        this.callback = builder.callback;
        this.fileSize = builder.fileSize;
        this.downloadListener = builder.downloadListener;
        this.progressListener = builder.progressListener;
        this.tempPath = builder.name;
        this.url = builder.url;
        this.index = builder.index;
        this.contentLength = builder.contentLength;
        this.builder = builder;
    }


    public void setFuture(Future future) {
        this.future = future;
    }

    public static DownloadRequest create(DownloadRequestBuilder builder) {
        return new DownloadRequest(builder);
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public long getRangeStart() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public DownloadResource<T> getCallback() {
        return callback;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getIndex() {
        return index;
    }

    public long getContentLength() {
        return contentLength;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getName() {
        return name;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }


    /**
     * Naming and queuing happen together: the name comes from the callback's URL, not from the url
     * field, and each call adds the request to the queue again. add() needs the name, so the name
     * is assigned first.
     */
    public String computeName() {
        name = FileNameManager.getInstance().getFileName(callback.getUrl());
        DownloadRequestQueue.getInstance().add(this);
        return name;
    }

    /**
     * Listeners are cleared first, so callback tasks still pending on the executor find null
     * listeners and skip their call.
     */
    private void finish() {
        clearListeners();
        DownloadRequestQueue.getInstance().onRequestFinished(this);
    }

    /**
     * Ignored once the request is cancelled. Status becomes COMPLETED immediately, while
     * onComplete runs later, so getStatus can report COMPLETED before the listener has run.
     * Synchronized with cancel(), so a cancel never falls between the check and the status change.
     */
    public synchronized void notifyComplete(DownloadResource<T> callback) {
        if (status != DownloadStatus.CANCELLED) {
            setStatus(DownloadStatus.COMPLETED);
            DownloadCore.getInstance().getExecutorSupplier().getCachedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onComplete(callback);
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Follows the notifyComplete pattern with FAILED and onError: it is ignored once cancelled,
     * sets the status at once, and runs the listener and finish() later on the cached executor.
     */
    public synchronized void notifyError(DownloadResource<T> callback, DownloadError error) {
        if (status != DownloadStatus.CANCELLED) {
            setStatus(DownloadStatus.FAILED);
            DownloadCore.getInstance().getExecutorSupplier().getCachedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onError(callback, error);
                    }
                    finish();
                }
            });

        }
    }


    /**
     * Not synchronized and does not end the request. Each update is its own cached-pool task, and
     * a cached pool can run them on different threads at once, so listeners may see updates out of
     * order.
     */
    public void notifyProgress(DownloadResource<T> callback, DownloadProgress progress) {
        if (status != DownloadStatus.CANCELLED) {
            DownloadCore.getInstance().getExecutorSupplier().getCachedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgress(callback, progress);
                    }
                }
            });
        }

    }

    /**
     * Calls onCancel only and does not call finish(), so the request stays registered in the
     * queue; like the others, it does nothing once status is CANCELLED.
     */
    public void notifyCancel(DownloadResource<T> callback) {
        if (status != DownloadStatus.CANCELLED) {
            DownloadCore.getInstance().getExecutorSupplier().getCachedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onCancel(callback);
                    }
                }
            });
        }
    }

    /**
     * The only notify method without a status check: it runs even after cancel(). The queue's
     * cancelAll and cancelByTag use it to end waiting requests, and PriorityFutureTask.done() uses
     * it to end a task cancelled before it ran.
     */
    public void notifyFinish(DownloadResource<T> callback) {
        DownloadCore.getInstance().getExecutorSupplier().getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onFinish(callback);
                }
                finish();
            }
        });
    }

    private void clearListeners() {
        if (progressListener != null)
            progressListener = null;
        if (downloadListener != null)
            downloadListener = null;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Status is set first so that later notify calls are ignored. cancel(false) never interrupts a
     * running task, which then ends the request itself; a task still waiting in the executor never
     * runs, and PriorityFutureTask.done() ends its request with notifyFinish.
     */
    public synchronized void cancel(DownloadResource<T> callback) {
        this.setStatus(DownloadStatus.CANCELLED);
        if (future != null) {
            future.cancel(false);
        }
    }

    public static final String TAG = "DownloadRequest";

}
