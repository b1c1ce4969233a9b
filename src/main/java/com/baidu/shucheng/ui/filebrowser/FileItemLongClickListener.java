/*
 * Hides the keyboard and sets paused, which makes FileItemClickListener swallow the next tap;
 * returning false leaves the long press unconsumed. The item menu opens only while listLoaded is
 * false and the row is not position 0, unless isNonRootDir(currentDir) holds.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.browser.filter.FileBrowserHelper;
import com.baidu.shucheng91.util.CommonUtils;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileBrowserFragment fragment;

    FileItemLongClickListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        CommonUtils.hideSoftInput(this.fragment.getFragmentActivity());
        this.fragment.paused = true;

        if ((!this.fragment.listLoaded) && ((position != 0) || (FileBrowserHelper.isNonRootDir(this.fragment.currentDir)))) {
            this.fragment.selectedIndex = position;
            this.fragment.showItemMenu();
        }

        return false;
    }
}
