/*
 * Creates the executors the download code draws from: a priority pool for download tasks, a
 * single-thread executor that also serves as the delivery executor, and the cached pool that
 * DownloadRequest posts listener callbacks to.
 */
package app.download.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DefaultExecutorSupplier implements ExecutorSupplier {
    public static int CPU_COUNT;

    public final PriorityThreadPoolExecutor priorityExecutor;
    public final ExecutorService cachedExecutor;
    public final ExecutorService singleExecutor;


    public DefaultExecutorSupplier() {
        try {
            // Pool size is the processor count plus one, so 4 processors give 5 threads; 5 is also
            // the fallback. The static field is rewritten by every construction.
            CPU_COUNT = Runtime.getRuntime().availableProcessors() + 1;
        } catch (Exception e) {
            CPU_COUNT = 5;
        }
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory(Thread.MAX_PRIORITY);
        // DiscardPolicy drops rejected tasks without throwing.
        ThreadPoolExecutor.DiscardPolicy discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
        priorityExecutor = new PriorityThreadPoolExecutor(CPU_COUNT, priorityThreadFactory, discardPolicy);
        singleExecutor = Executors.newSingleThreadExecutor();
        cachedExecutor = Executors.newCachedThreadPool();
    }

    @Override
    public ExecutorService getSingleExecutor() {
        return singleExecutor;
    }

    @Override
    public PriorityThreadPoolExecutor getPriorityExecutor() {
        return priorityExecutor;
    }

    @Override
    public ExecutorService getCachedExecutor() {
        return cachedExecutor;
    }

    @Override
    public ExecutorService getDeliveryExecutor() {
        return singleExecutor;
    }
}
