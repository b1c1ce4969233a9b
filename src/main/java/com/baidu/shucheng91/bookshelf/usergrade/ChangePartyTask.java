/*
 * Runs the static UserChangePartyActivity.changeParty call on a background thread, showing the
 * activity's waiting indicator before it starts, then hiding it and finishing the activity once
 * the call returns. The Integer parameters are never read.
 */
package com.baidu.shucheng91.bookshelf.usergrade;

import android.os.AsyncTask;

class ChangePartyTask extends AsyncTask<Integer, Void, Void> {
    final UserChangePartyActivity activity;

    ChangePartyTask(UserChangePartyActivity userChangePartyActivity) {
        this.activity = userChangePartyActivity;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        UserChangePartyActivity.changeParty();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.showWaiting(0);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.activity.hideWaiting();
        this.activity.finish();
    }
}
