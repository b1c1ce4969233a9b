package com.baidu.dq.advertise.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the dq ad SDK's download tasks (missing from its sources here), two at a time; a task
 * removed before it runs doesn't run.
 */
public class DownloadExecutor {

    private static DownloadExecutor instance;

    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<Runnable, Future<?>> queued = new ConcurrentHashMap<>();

    public static synchronized DownloadExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    public void execute(final Runnable task) {
        queued.put(task, pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    queued.remove(task);
                }
            }
        }));
    }

    public void remove(Runnable task) {
        Future<?> f = queued.remove(task);
        if (f != null) {
            f.cancel(false);
        }
    }
}
