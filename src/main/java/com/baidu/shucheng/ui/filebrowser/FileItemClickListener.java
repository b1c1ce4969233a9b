/*
 * Handles taps on file list rows: the first tap after a long press only clears paused, and a tap
 * while busy is ignored. Otherwise row 0 or a directory goes to onItemClicked, and a file is
 * opened in select mode or toggled otherwise.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;
import android.widget.AdapterView;


import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserFragment fragment;

    FileItemClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.fragment.paused) {
                this.fragment.paused = false;
            } else {
                if (this.fragment.busy) {
                    return;
                }
                // Resets the long-press selection; the delete and rename handlers treat -1 as no
                // valid selection.
                this.fragment.selectedIndex = -1;
                String path = this.fragment.displayItems.get(position).getPath();

                if ((position == 0) || (new File(path)).isDirectory()) {
                    this.fragment.onItemClicked(position, view);
                } else {
                    if (this.fragment.isSelectMode()) {
                        this.fragment.openPath(new File(path));
                    } else {
                        this.fragment.toggleItemSelection(position, view);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
