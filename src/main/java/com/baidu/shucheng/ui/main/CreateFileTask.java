/*
 * Background task that sets up app storage off the main thread, then sends message 1099 to the
 * activity.
 */
package com.baidu.shucheng.ui.main;

import android.os.AsyncTask;

import com.nd.android.pandareaderlib.util.Logger;
import com.baidu.shucheng91.util.storage.StorageSetup;

class CreateFileTask extends AsyncTask<Void, Integer, Integer> {
    final StartupHandler startupHandler;

    CreateFileTask(StartupHandler handler) {
        this.startupHandler = handler;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The missing-cover-directory check is passed into the init; a failed init is only logged,
        // so startup goes on either way.
        if (!StorageSetup.initStorage(StorageSetup.isCoverDirMissing())) {
            Logger.e("create file error");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.startupHandler.activity.handleMessage(1099);
    }
}
