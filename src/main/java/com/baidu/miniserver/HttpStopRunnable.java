package com.baidu.miniserver;

/**
 * Stops the native server and clears started while holding the JNIInterface class lock, the same
 * lock the synchronized startServer takes.
 */
final class HttpStopRunnable implements Runnable {
    final boolean exit;

    HttpStopRunnable(boolean exit) {
        this.exit = exit;
    }

    public void run() {
        synchronized (JNIInterface.class) {
            JNIInterface.httpStop(this.exit);
            JNIInterface.started = false;
        }
    }
}
