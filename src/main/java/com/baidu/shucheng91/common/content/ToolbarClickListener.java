/*
 * Dispatches top-bar clicks by view id. The back button goes to onBackButtonClick, the directory
 * tabs select tab 0, and the bookmark, text-tool and note tabs open their panels. Comparing the
 * clicked view with activity.lastTabView separates a repeat tap from a tab switch, which decides
 * the stats logged. Every click, including the back button, then becomes the new lastTabView.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;

import com.baidu.shucheng91.bookread.epub.EpubInfoActivity;
import com.nd.android.pandareader.dudu.R;
import cn.stats.agent.StatsAgent;

class ToolbarClickListener implements View.OnClickListener {
    final ContentActivity activity;

    ToolbarClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qs:
                activity.onBackButtonClick();
                break;
            case R.id.z9:
                activity.selectTab(0);
                // A repeat tap toggles menuVisible and logs directoryOrder, except in
                // EpubInfoActivity. Switching from another view logs book info, and nothing is
                // logged when lastTabView is null.
                if (activity.lastTabView == v) {
                    activity.toggleMenuVisibility();
                    if (!(activity instanceof EpubInfoActivity)) {
                        activity.logDirectoryEvent("directoryOrder");
                    }
                } else if (activity.lastTabView != null) {
                    activity.logBookInfo(activity.bookId, activity.bookName);
                }
                break;
            case R.id.ze:
                activity.selectSecondaryTab(0);
                if (activity.lastTabView == v) {
                    activity.toggleMenuVisibility();
                    if (!(activity instanceof EpubInfoActivity)) {
                        activity.logDirectoryEvent("directoryOrder");
                    }
                } else if (activity.lastTabView != null) {
                    activity.logBookInfo(activity.bookId, activity.bookName);
                }
                break;
            case R.id.za:
                StatsAgent.onEvent(activity, "catalog_bookmarkBtn_click");
                // The click counter fires on every tap, but mark is logged only when coming from a
                // different view.
                if (activity.lastTabView != v) {
                    activity.logDirectoryEvent("mark");
                }
                activity.selectTab(1);
                break;
            case R.id.zg:
                StatsAgent.onEvent(activity, "catalog_bookmarkBtn_click");
                if (activity.lastTabView != v) {
                    activity.logDirectoryEvent("mark");
                }
                activity.selectSecondaryTab(1);
                break;
            case R.id.zc:
                StatsAgent.onEvent(activity, "catalog_notesBtn_click");
                if (activity.lastTabView != v) {
                    activity.logDirectoryEvent("note");
                }
                activity.selectTab(2);
                break;
        }

        // Assigned last so the comparisons above see the previous click.
        activity.lastTabView = v;
    }
}
