/*
 * Runnable that ends the app by killing its own process by pid; nothing after that call runs.
 */
package com.baidu.shucheng.ui.main;

class KillProcessRunnable implements Runnable {
    final ExitScheduler scheduler;

    KillProcessRunnable(ExitScheduler exitScheduler) {
        this.scheduler = exitScheduler;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
