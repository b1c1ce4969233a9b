/*
 * Captures a row position when the row is bound and reports a click to FileListAdapter's current
 * listener as onItemClick with that position. Nothing happens while the listener is null.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    PositionClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position, v);
        }
    }
}
