/*
 * Thread with a volatile cancel flag that running work polls between steps; setting it does not
 * interrupt the thread.
 */
package com.baidu.shucheng91.zone.novelzone;

class CancellableThread extends Thread {
    private volatile boolean cancelled = false;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
