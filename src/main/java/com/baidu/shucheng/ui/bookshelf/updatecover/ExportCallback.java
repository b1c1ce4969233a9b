/*
 * Receives the result of CoverUtils.downloadCover. Success is handed to SaveSuccessTask on the UI
 * thread, since that task touches views and the adapter; failure only shows a short toast.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ExportCallback implements CoverResultListener {

    final UpdateCoverActivity activity;

    ExportCallback(UpdateCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new SaveSuccessTask(this));
    }

    @Override
    public void onFailure() {
        ToastHelper.showShortResId(R.string.tv);
    }
}
