/*
 * Stand-in for Netroid (com.duowan.mobile.netroid). af: the request queue (worker threads over a
 * network and a disk cache); a() starts it.
 */
package com.duowan.mobile.netroid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class af {
    final com.duowan.mobile.netroid.d.a_2 network;
    final int threads;
    final com.duowan.mobile.netroid.a.a_2 cache;
    private ExecutorService executor;

    public af(com.duowan.mobile.netroid.d.a_2 network, int threads, com.duowan.mobile.netroid.a.a_2 cache) {
        this.network = network;
        this.threads = threads;
        this.cache = cache;
    }

    /** Starts the workers. */
    public synchronized void a() {
        if (this.executor == null) {
            this.cache.initialize();
            this.executor = Executors.newFixedThreadPool(this.threads);
        }
    }

    public com.duowan.mobile.netroid.d.a_2 getNetwork() {
        return this.network;
    }

    /** Runs work on the queue's workers; the queue must be started. */
    public synchronized void execute(Runnable work) {
        if (this.executor == null) {
            throw new IllegalStateException("queue not started");
        }
        this.executor.execute(work);
    }
}
