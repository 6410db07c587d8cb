package app.download.queue;

import com.mbridge.msdk.foundation.download.DownloadPriority;

import java.util.concurrent.FutureTask;

public class PriorityFutureTask extends FutureTask<DownloadTask>
        implements Comparable<PriorityFutureTask> {
    public final DownloadTask request;

    public PriorityFutureTask(DownloadTask request) {
        // The result is null; the future only signals completion or cancellation.
        super(request, null);
        this.request = request;
    }

    // A task cancelled before it started never runs, so its request is ended here.
    @Override
    protected void done() {
        if (isCancelled() && request.started.compareAndSet(false, true)) {
            request.request.notifyFinish(request.request.getCallback());
        }
    }

    // Higher priority first; equal priorities keep their sequence order.
    @Override
    public int compareTo(PriorityFutureTask other) {
        DownloadPriority p1 = this.request.priority;
        DownloadPriority p2 = other.request.priority;
        // Ordinal difference: if this ordinal is 2 and the other is 0, the result is -2 and this
        // entry runs first. A larger ordinal is served earlier.
        return (p1 == p2) ? (this.request.sequence - other.request.sequence) : (p2.ordinal() - p1.ordinal());
    }
}
