package com.baidu.shucheng91;

/**
 * Finishes the earlier reading screen found when this one started (none: nothing to do).
 */
class DelayedFinishTask implements Runnable {
    final BaseActivity activity;
    final BaseActivity previous;

    DelayedFinishTask(BaseActivity activity, BaseActivity previous) {
        this.activity = activity;
        this.previous = previous;
    }

    @Override
    public void run() {
        if (this.previous != null && this.previous != this.activity && !this.previous.isFinishing()) {
            this.previous.finish();
        }
    }
}
