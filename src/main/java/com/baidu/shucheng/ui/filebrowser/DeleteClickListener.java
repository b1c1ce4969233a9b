/*
 * Dialog button handler that starts deleting the selected list item by running DeleteFilesTask
 * through TaskExecutor.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.DialogInterface;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment fragment;

    DeleteClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteFilesTask task = new DeleteFilesTask(this);

        // The index check keeps DeleteFilesTask from reading outside displayItems, e.g. the -1 a
        // plain tap leaves in selectedIndex.
        if ((this.fragment.selectedIndex < 0) || (this.fragment.selectedIndex >= this.fragment.displayItems.size())) {
            ToastHelper.showLongResId(R.string.qs);
        } else {
            TaskExecutor.execute(task);
        }
    }
}
