/*
 * Routes clicks on the directory list's pagination controls to ContentActivity. Previous and next
 * call onPrevPage and onNextPage, and the page indicator and jump button open a GotoPageDialog.
 * The stats events depend on labels that setPageInfo writes.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;
import android.widget.Button;

import com.nd.android.pandareader.dudu.R;
import cn.stats.agent.StatsAgent;

class ButtonClickListener implements View.OnClickListener {
    final ContentActivity activity;

    ButtonClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.z3:
                // setPageInfo writes R.string.g8 here only when the current page is 1 or below, so
                // the event fires only then; onPrevPage runs regardless.
                if ((v instanceof Button) &&
                        (activity.getString(R.string.g8).equals(((Button) v).getText().toString()))) {
                    StatsAgent.onEvent(activity, "catalog_lastPageBtn_click");
                }
                activity.onPrevPage(v);

                break;
            case R.id.z4:
                // The event fires only while the label is plain R.string.pk: neither the last-page
                // label nor the compact-screen hint.
                if ((v instanceof Button) &&
                        (activity.getString(R.string.pk).equals(((Button) v).getText().toString()))) {
                    StatsAgent.onEvent(activity, "catalog_nextPageBtn_click");
                }
                activity.onNextPage(v);

                break;
            case R.id.z5:
            // The page indicator (z5) and jump button (z6) share one action.
            case R.id.z6:
                StatsAgent.onEvent(activity, "catalog_jumpBtn_click");
                new GotoPageDialog(activity, activity).show();
                break;
        }
    }
}
