/*
 * Runs on the UI thread after a successful export. It reloads the selected file's default cover
 * into the grid and selects it, then refreshes every shelf grid and shows a success toast.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class SaveSuccessTask implements Runnable {

    final ExportCallback callback;

    SaveSuccessTask(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.selectedFile != null) {
            // loadDefaultCover replaces a previous default entry at index 0, but only adds one for
            // a single selection with a bitmap available.
            callback.activity.loadDefaultCover(callback.activity.selectedFile.getAbsolutePath());
            if (callback.activity.coverAdapter != null) {
                // Index 0 holds the default cover only when loadDefaultCover has added one;
                // otherwise it is the first entry loaded.
                callback.activity.coverAdapter.setSelectedCover(callback.activity.coverList.get(0));
                callback.activity.coverAdapter.notifyDataSetChanged();
            }
        }
        ShelfNavigator.getInstance().refreshAllGrids();
        ToastHelper.showShortResId(R.string.tw);
    }
}
