package app.download.queue;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named download-1, download-2 and so on, each at the priority given at
 * construction; the atomic counter gives concurrent calls distinct numbers.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "download-" + count.incrementAndGet());
        thread.setPriority(priority);
        return thread;
    }
}
