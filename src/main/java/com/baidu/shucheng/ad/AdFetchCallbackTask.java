/*
 * Main-thread callback that AdFetchRunnable starts after fetching a showBaichuanAd() ad: it clears
 * the loader's loading flag and, if a listener is set, reports the loader's position through
 * onPositionChanged.
 */
package com.baidu.shucheng.ad;

class AdFetchCallbackTask extends AdAsyncTask {
    final AdFetchRunnable fetchTask;

    AdFetchCallbackTask(AdFetchRunnable fetchTask) {
        super(fetchTask.adLoader);
        this.fetchTask = fetchTask;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyListener(result);
    }

    protected void notifyListener(Void v) {
        fetchTask.adLoader.loading = false;
        if (fetchTask.adLoader.listener != null) {
            fetchTask.adLoader.listener.onPositionChanged(fetchTask.adLoader.position);
        }
    }
}
