/*
 * Keeps one active request per file name and makes later requests for that name wait. requests
 * maps a name to the request submitted to the priority executor, and queuedRequests maps it to the
 * list of requests waiting behind that one. add() either submits a request or parks it,
 * onRequestFinished() promotes the first waiting one, and the cancel methods end waiting requests
 * with notifyFinish and cancel the active one through its future.
 */
package app.download.queue;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.download.DownloadStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue<T> {
    /**
     * At most one entry per name, removed in onRequestFinished; getStatus reads only this map.
     */
    public final Map<String, DownloadRequest<T>> requests = new ConcurrentHashMap<>();
    public final Map<String, CopyOnWriteArrayList<DownloadRequest<T>>> queuedRequests
            = new ConcurrentHashMap<>();
    /**
     * Starts at zero, so the first request added gets sequence number 1.
     */
    public final AtomicInteger sequence = new AtomicInteger();

    public DownloadRequestQueue() {
    }

    public static final class InstanceHolder {
        public static final DownloadRequestQueue instance = new DownloadRequestQueue();

        public static DownloadRequestQueue get() {
            return InstanceHolder.instance;
        }
    }

    private int nextSequence() {
        return sequence.incrementAndGet();
    }

    public static DownloadRequestQueue getInstance() {
        return InstanceHolder.get();
    }

    public void release() {

    }

    /**
     * Reports the active request's status; requests still waiting in queuedRequests are not
     * visible here, and a name that is not present gives UNKNOWN.
     */
    public DownloadStatus getStatus(String name) {
        DownloadRequest request = requests.get(name);
        return (request != null) ? request.getStatus() : DownloadStatus.UNKNOWN;
    }


    // Starts the next request waiting for the same file once the running one is done. Synchronized
    // with add(), so a request added meanwhile is either promoted here or starts at once.
    public synchronized void onRequestFinished(DownloadRequest request) {
        final String name = request.getName();
        requests.remove(name);
        if (queuedRequests.containsKey(name)) {
            CopyOnWriteArrayList<DownloadRequest<T>> queue = queuedRequests.remove(name);
            if (queue != null && queue.size() > 0) {
                // Example: with B and C waiting for x, finishing A removes the list, starts B as
                // QUEUED and puts the list back holding only C.
                DownloadRequest<T> nextRequest = queue.remove(0);
                nextRequest.setStatus(DownloadStatus.QUEUED);
                requests.put(name, nextRequest);
                nextRequest.setFuture(DownloadCore.getInstance().getExecutorSupplier().getPriorityExecutor().submit(new DownloadTask
                        (nextRequest)));
                if (queue != null && queue.size() > 0) {
                    queuedRequests.put(name, queue);
                }
            }
        }
    }


    private void cancelRequest(DownloadRequest request, String name) {
        if (request != null) {
            request.cancel(request.getCallback());
        }
    }

    /**
     * Not synchronized. Waiting requests get onFinish rather than onCancel and are dropped with
     * the whole map; then each active request is marked CANCELLED and its future cancelled without
     * interrupting a running task.
     */
    public void cancelAll() {
        for (Map.Entry<String, CopyOnWriteArrayList<DownloadRequest<T>>> entry : queuedRequests.entrySet()) {
            CopyOnWriteArrayList<DownloadRequest<T>> queue = entry.getValue();
            if (queue != null && queue.size() > 0) {
                for (DownloadRequest<T> request : queue) {
                    request.notifyFinish(request.getCallback());
                }
            }
        }
        queuedRequests.clear();
        for (Map.Entry<String, DownloadRequest<T>> entry : requests.entrySet()) {
            DownloadRequest<T> request = entry.getValue();
            cancelRequest(request, request.getName());
        }
    }

    /**
     * A null or empty name does nothing. Removing from a CopyOnWriteArrayList while iterating it
     * is allowed because the loop walks a snapshot, and each removed request gets notifyFinish.
     * The list is put back only if requests were added during the loop; otherwise the name's entry
     * is removed.
     */
    public void cancelByTag(String name) {
        if (!TextUtils.isEmpty(name) && queuedRequests.containsKey(name)) {
            CopyOnWriteArrayList<DownloadRequest<T>> queue = queuedRequests.get(name);
            if (queue != null && queue.size() > 0) {
                for (DownloadRequest<T> request : queue) {
                    queue.remove(request);
                    request.notifyFinish(request.getCallback());
                }
                if (queue != null && queue.size() > 0) {
                    queuedRequests.remove(name);
                    queuedRequests.put(name, queue);
                } else {
                    queuedRequests.remove(name);
                }
            }
        }

        if (!TextUtils.isEmpty(name)) {
            cancelRequest(requests.get(name), name);
        }
    }

    // A request for a file that is already downloading waits in the per-name queue.
    public synchronized void add(DownloadRequest<T> request) {
        final String name = request.getName();
        request.setSequenceNumber(nextSequence());
        if (requests.containsKey(name)) {
            // A request re-added for a retry keeps RETRY; any other status becomes DELAY while it
            // waits.
            request.setStatus(request.getStatus() == DownloadStatus.RETRY
                    ? DownloadStatus.RETRY
                    : DownloadStatus.DELAY);
            CopyOnWriteArrayList<DownloadRequest<T>> queue;
            if (queuedRequests.containsKey(name)) {
                queue = queuedRequests.get(name);
                queue.add(request);
                queuedRequests.remove(name);
                queuedRequests.put(name, queue);
            } else {
                queue = new CopyOnWriteArrayList<>();
                queue.add(request);
                queuedRequests.put(name, queue);
            }
            return;
        }
        request.setStatus(request.getStatus() == DownloadStatus.RETRY
                ? DownloadStatus.RETRY
                : DownloadStatus.QUEUED);
        requests.put(name, request);
        // The future is stored so that cancel() can reach the task before or while it runs.
        request.setFuture(DownloadCore.getInstance().getExecutorSupplier().getPriorityExecutor().submit(new DownloadTask(request)));
    }

    public static final String TAG = "DownloadRequestQueue";
}
