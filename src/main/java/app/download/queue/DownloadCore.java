package app.download.queue;

/**
 * Holds the executors that run downloads and deliver their callbacks; shutDown stops them and the
 * next use starts new ones.
 */
public final class DownloadCore {
    private static DownloadCore instance;
    private final ExecutorSupplier executorSupplier = new DefaultExecutorSupplier();

    public static synchronized DownloadCore getInstance() {
        if (instance == null) {
            instance = new DownloadCore();
        }
        return instance;
    }

    public static synchronized void shutDown() {
        if (instance != null) {
            instance.executorSupplier.getPriorityExecutor().shutdownNow();
            instance.executorSupplier.getCachedExecutor().shutdownNow();
            instance.executorSupplier.getSingleExecutor().shutdownNow();
            instance = null;
        }
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }
}
