package com.nd.android.pandareader.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each test's teardown: waits until the work the test started on other threads (pool tasks, downloads, loaders)
 * has ended, running what that work posts to the main looper meanwhile, so nothing of this test posts to the main
 * looper after Robolectric has reset it (a toast posted then runs in the next test's setup, against this test's
 * application). Threads already busy when the test began are not its work.
 */
public class BackgroundWorkRule extends ExternalResource {
    /**
     * Frames in which a thread waits for new work: pool workers, queue consumers, loopers, timers, servers, reference
     * queues, file watchers, the idle-connection reaper. A thread with no Java frames (the native renderer) is no test's work.
     */
    private static final String[] WAITING_FOR_WORK = {
            "java.util.concurrent.ThreadPoolExecutor.getTask", "java.util.concurrent.ForkJoinPool.awaitWork",
            "android.os.MessageQueue.next", "java.util.TimerThread.mainLoop", "java.lang.ref.ReferenceQueue.remove",
            "java.net.ServerSocket.accept", "sun.nio.ch.SelectorImpl.select", "sun.nio.ch.Net.accept",
            "java.util.concurrent.LinkedBlockingQueue.take", "java.util.concurrent.PriorityBlockingQueue.take",
            "sun.nio.fs.AbstractWatchService.take", "sun.nio.fs.LinuxWatchService.poll", "sun.net.www.http.KeepAliveCache.run"};
    private static final long LIMIT_MS = 20000;

    private final Set<Thread> busyAtStart = new HashSet<>();

    @Override
    protected void before() {
        busyAtStart.clear();
        busyAtStart.addAll(busyThreads());
    }

    @Override
    protected void after() {
        awaitIdle();
    }

    /** Waits as the teardown does; a test calls it where a user waits for a screen's loading to end. */
    public void awaitIdle() {
        long end = System.currentTimeMillis() + LIMIT_MS;
        int quietChecks = 0;
        Set<Thread> busy = busyThreads();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = busyThreads();
            quietChecks = busy.isEmpty() ? quietChecks + 1 : 0;
            if (quietChecks == 3) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        StringBuilder report = new StringBuilder("BackgroundWorkRule: still running after " + LIMIT_MS + " ms:");
        for (Thread thread : busy) {
            report.append("\n  ").append(thread).append(' ').append(thread.getState());
            StackTraceElement[] stack = thread.getStackTrace();
            for (int i = 0; i < Math.min(12, stack.length); i++) {
                report.append("\n    at ").append(stack[i]);
            }
        }
        System.err.println(report);
    }

    private Set<Thread> busyThreads() {
        Set<Thread> busy = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread != Thread.currentThread() && !busyAtStart.contains(thread) && entry.getValue().length > 0
                    && !waitsForWork(entry.getValue())) {
                busy.add(thread);
            }
        }
        return busy;
    }

    private static boolean waitsForWork(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            String name = frame.getClassName() + "." + frame.getMethodName();
            for (String waiting : WAITING_FOR_WORK) {
                if (name.equals(waiting)) {
                    return true;
                }
            }
        }
        return false;
    }
}
