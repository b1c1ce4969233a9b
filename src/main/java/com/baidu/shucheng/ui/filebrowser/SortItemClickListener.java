/*
 * Handles a pick in the sort dialog. It dismisses the dialog, switches to a whole-storage scan
 * whose scanType is the clicked position, logs an event named from the item's text, and asks the
 * handler to open the best storage root.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng.analytics.EventTracker;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    SortItemClickListener(FileBrowserFragment fragment, String[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    final FileBrowserFragment fragment;
    final String[] items;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.sortDialog.dismiss();
        fragment.isWholeSearch = true;
        // FileScanTask uses this position as an index into its file-type array.
        fragment.scanType = position;
        StatsAgent.onEvent(fragment.getFragmentActivity(), EventTracker.getLocalFileSearchClickEvent(items[position]));
        fragment.uiHandler.sendEmptyMessage(FileBrowserHandler.MSG_OPEN_STORAGE);
    }
}
