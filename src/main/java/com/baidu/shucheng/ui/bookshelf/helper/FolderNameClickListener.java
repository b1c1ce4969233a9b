/*
 * Opens the folder-name editor when the title label is tapped.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfMode;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class FolderNameClickListener implements View.OnClickListener {


    final FolderEditHelper helper;

    FolderNameClickListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the previous one are ignored.
        if (CommonUtils.isIntervalElapsed(500)) {
            BookshelfMode mode = BookshelfManager.getInstance().getMode();
            // The editor opens only outside edit mode, for a non-empty folder. A folder that
            // counts as a supported book file gets a toast instead.
            if (!BookshelfMode.isEditing(mode)
                    && !helper.adapter.getFiles().isEmpty()
                    && helper.folder != null) {
                if (!CommonUtils.isSupportedBookFile(helper.folder)) {
                    helper.showEditor();
                } else {
                    ToastHelper.showShortResId(R.string.kr);
                }
            }
        }
    }

}
