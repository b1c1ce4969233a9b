/*
 * Runs loading work on two pools of three daemon threads, one for data and one for images. Each
 * BaseTask submitted as a Callable is recorded in a shared map from its future to the task. An
 * entry goes in when the pool wraps the callable and leaves when the future completes or is
 * cancelled, so the map holds only unfinished tasks. cancelTasks walks that map to stop one group
 * at once.
 */
package com.baidu.shucheng91.common.task;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pools of data and image loading. Tasks that are {@link BaseTask}s are remembered by
 * their group until they end, so a group can be cancelled.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * Maps each future to its task while the task is unfinished; pool threads remove entries in
     * done() while callers iterate, hence a concurrent map.
     */
    private final Map<RunnableFuture<?>, BaseTask<?>> running = new ConcurrentHashMap<>();
    private final ExecutorService dataExecutor = newPool("data", 3);
    private final ExecutorService imageExecutor = newPool("image", 3);

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getDataExecutor() {
        return this.dataExecutor;
    }

    public ExecutorService getImageExecutor() {
        return this.imageExecutor;
    }

    /** Cancels (and releases) the unfinished tasks of group priority. */
    public void cancelTasks(int priority) {
        for (Iterator<Map.Entry<RunnableFuture<?>, BaseTask<?>>> it = this.running.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<RunnableFuture<?>, BaseTask<?>> e = it.next();
            if (e.getValue().getPriority() == priority) {
                // cancel(true) interrupts a task that is already running and runs done(), which
                // drops the entry too; removing it again through the iterator does no harm.
                e.getKey().cancel(true);
                e.getValue().release();
                it.remove();
            }
        }
    }

    private ExecutorService newPool(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named like data-loader-1 and, as daemons, do not keep the VM from
                // exiting.
                Thread t = new Thread(r, name + "-loader-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
        // Core and maximum size are equal and the queue is unbounded, so each pool runs at most
        // threads tasks at once and queues the rest.
        return new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory) {
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                RunnableFuture<T> f = new FutureTask<T>(callable) {
                    @Override
                    protected void done() {
                        running.remove(this);
                    }
                };
                // Only Callables pass through this override (execute and submit with a Runnable do
                // not), and only BaseTasks among them are recorded, so other work cannot be
                // cancelled by group.
                if (callable instanceof BaseTask) {
                    running.put(f, (BaseTask<?>) callable);
                }
                return f;
            }
        };
    }
}
