/*
 * Runnable that sets a tab to fully selected (1.0) or unselected (0), so the change can be posted
 * to run later.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.pagerlib.TabView;

class TabSelectTask implements Runnable {
    final BaseBookDetailActivity activity;
    final TabView view;
    final boolean visible;

    TabSelectTask(BaseBookDetailActivity activity, TabView view, boolean visible) {
        this.activity = activity;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        view.setSelectedPercent(visible ? 1.0f : 0f);
    }
}
