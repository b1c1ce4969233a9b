/*
 * Runnable that defers the auto-scroll toggle by posting ToggleEditModeAfterLayoutTask to the list
 * view's message queue, so it runs after the work already queued there.
 */
package com.baidu.shucheng.ui.message.chat;

import android.widget.ListView;

class ListViewPostTask implements Runnable {
    final ListView listView;
    final AnnouncementFragment owner;

    ListViewPostTask(AnnouncementFragment owner, ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.post(new ToggleEditModeAfterLayoutTask(this));
    }
}
