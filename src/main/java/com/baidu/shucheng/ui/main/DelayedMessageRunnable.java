/*
 * Sleeps two seconds on its own worker thread, then sends message 101 to the activity's UI handler
 * if that handler still exists.
 */
package com.baidu.shucheng.ui.main;

class DelayedMessageRunnable implements Runnable {
    final ProgressMessageHandler parent;

    DelayedMessageRunnable(ProgressMessageHandler handler) {
        this.parent = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
            if (this.parent.activity.uiHandler != null) {
                this.parent.activity.uiHandler.sendEmptyMessage(101);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
