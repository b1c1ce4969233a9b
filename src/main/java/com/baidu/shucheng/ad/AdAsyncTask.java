/*
 * Base task for the ad callbacks whose background step does nothing, so subclasses only use
 * onPostExecute to run code on the main thread.
 */
package com.baidu.shucheng.ad;

import android.os.AsyncTask;

class AdAsyncTask extends AsyncTask<Void, Void, Void> {
    final AdLoader adLoader;

    AdAsyncTask(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    protected Void doInBackground(Void[] voids) {
        return loadInBackground(voids);
    }

    protected Void loadInBackground(Void... voids) {
        return null;
    }
}
