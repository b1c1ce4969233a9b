/*
 * Posted by PageLoadCallback.onRange. It writes the from and to values into the panel's tipText,
 * using string resource a10 as the format.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.nd.android.pandareader.dudu.R;

class ShowCountRunnable implements Runnable {
    final PageLoadCallback owner;
    final int from;
    final int to;

    ShowCountRunnable(PageLoadCallback owner, int from, int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        owner.panel.tipText.setText(owner.panel.getContext().getString(R.string.a10, from, to));
    }
}
