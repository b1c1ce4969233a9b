/*
 * Handles the confirm click of the search field by switching the fragment to a whole-storage
 * keyword search and posting an open-storage message, or showing a toast when the keyword is
 * empty.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ConfirmPathClickListener implements View.OnClickListener {
    ConfirmPathClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.captureSearchText();
        // The flag is set before the emptiness check, so it stays true even when only the toast is
        // shown.
        fragment.isWholeSearch = true;
        if (!TextUtils.isEmpty(fragment.searchKeyword)) {
            // 1001 selects the keyword branch in FileScanTask, which searches every root with
            // KeywordFileFilter.
            fragment.scanType = 1001;
            fragment.resetSearchFocus();
            fragment.uiHandler.sendEmptyMessage(FileBrowserHandler.MSG_OPEN_STORAGE);
        } else {
            ToastHelper.showLongResId(R.string.qd);
        }

    }
}
