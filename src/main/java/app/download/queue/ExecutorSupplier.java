package app.download.queue;

import java.util.concurrent.ExecutorService;

/**
 * Supplies four executors for downloads; DownloadCore shuts down the single, priority and cached
 * ones.
 */
public interface ExecutorSupplier {
    ExecutorService getSingleExecutor();

    PriorityThreadPoolExecutor getPriorityExecutor();

    ExecutorService getCachedExecutor();

    ExecutorService getDeliveryExecutor();
}
