/*
 * Dismiss listener that schedules an EyestrainManager check each time the menu it is attached to
 * closes; the dismissed object itself is ignored.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.menu.OnDismissListener;

class ReaderOptionListener implements OnDismissListener {

    final TextViewerActivity activity;

    ReaderOptionListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(Dismissable dismiss) {
        EyestrainManager.scheduleCheck();
    }

}
