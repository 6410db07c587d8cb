/*
 * Fixed-size pool whose work queue is a PriorityBlockingQueue, so waiting tasks are taken in
 * PriorityFutureTask.compareTo order.
 */
package app.download.queue;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int poolSize, ThreadFactory threadFactory,
                               RejectedExecutionHandler rejectedExecutionHandler) {
        // The 20 is only an initial capacity; the queue grows, so tasks are never refused for lack
        // of room.
        super(poolSize, poolSize, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(20), threadFactory, rejectedExecutionHandler);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Accepts only a DownloadTask, and any other Runnable fails this cast; wrapping it makes
        // queue entries comparable and gives the caller a cancellable future.
        PriorityFutureTask futureTask = new PriorityFutureTask((DownloadTask) task);
        execute(futureTask);
        return futureTask;
    }
}
