/*
 * Forwards row actions from the file list adapter to the fragment reached through the
 * RefreshFileListTask owner chain: an item click toggles selection and a button click goes to
 * onItemClicked.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;

import com.baidu.shucheng91.browser.iconifiedText.ItemActionListener;

class FileItemActionListener implements ItemActionListener {
    final RefreshFileListTask owner;

    FileItemActionListener(RefreshFileListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, View view) {
        this.owner.owner.owner.toggleItemSelection(position, view);
    }

    @Override
    public void onButtonClick(int position, View view) {
        this.owner.owner.owner.onItemClicked(position, view);
    }
}
