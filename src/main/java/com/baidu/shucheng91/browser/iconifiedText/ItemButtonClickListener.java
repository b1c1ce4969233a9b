/*
 * Forwards a click on FileListAdapter's header button to the adapter's current listener as
 * onButtonClick with position 0. The click is ignored when no listener is set.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.view.View;

class ItemButtonClickListener implements View.OnClickListener {
    final FileListAdapter adapter;

    ItemButtonClickListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onButtonClick(0, v);
        }
    }
}
