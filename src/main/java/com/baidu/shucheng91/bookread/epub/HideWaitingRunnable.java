/*
 * Runnable that hides the activity's waiting indicator, for code that must pass the action as a
 * task.
 */
package com.baidu.shucheng91.bookread.epub;

class HideWaitingRunnable implements Runnable {
    
    final EpubInfoActivity activity;
    
    HideWaitingRunnable(EpubInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.hideWaiting();
    }
}
