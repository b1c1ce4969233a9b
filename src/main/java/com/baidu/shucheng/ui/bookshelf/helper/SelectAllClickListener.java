/*
 * Toggles the selection of every file in the open folder. It writes the shared pending-file list,
 * then updates the button, the handler and the grid.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SelectAllClickListener implements View.OnClickListener {

    final FolderEditHelper helper;

    SelectAllClickListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // The new state is the opposite of what the button shows now.
        boolean isChecked = !helper.selectAllButton.isSelected();

        File[] files = helper.folder.listFiles(com.baidu.shucheng91.bookshelf.BookshelfManager.getFileFilter());
        List<File> pendingFiles = BookshelfManager.getInstance().getPendingFiles();

        List<File> dirs = new ArrayList<File>();

        // Every listed entry is first taken out of the pending list, and the loop also collects
        // the subfolders, which are never selected.
        for (File file: files) {
            if (pendingFiles.contains(file)) {
                pendingFiles.remove(file);
            }
            if (file.isDirectory()) {
                dirs.add(file);
            }
        }
        // Example: entries a, b and sub/ with pending [a, x]. The loop leaves [x]; checking adds
        // all and drops sub, giving [x, a, b]; unchecking leaves [x].
        if (isChecked) {
            pendingFiles.addAll(Arrays.asList(files));
            pendingFiles.removeAll(dirs);
        }
        // updateSelectAllState recomputes the button from disk rather than trusting isChecked.
        helper.updateSelectAllState();
        BookshelfManager.getInstance().getHandler()
                .sendEmptyMessage(107);
        helper.adapter.notifyDataSetChanged();
    }
}
