/*
 * Posted to the UI thread when LoadTask finishes; it hides the waiting state, then lets
 * loadContents draw the list.
 */
package com.baidu.shucheng91.browser.compressfile;

class LoadDoneTask implements Runnable {

    final LoadTask task;

    LoadDoneTask(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.hideWaiting();
        this.task.activity.loadContents();
    }
}
