/*
 * AsyncTask that calls the activity's startServer on its background thread and returns true
 * whatever the outcome of startServer.
 */
package com.baidu.miniserver;

import android.os.AsyncTask;

class PrepareTask extends AsyncTask<Void, Void, Boolean> {
    final FileTransferActivity activity;

    PrepareTask(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return prepareFiles(params);
    }

    protected Boolean prepareFiles(Void... params1) {
        this.activity.startServer();
        return Boolean.valueOf(true);
    }
}
