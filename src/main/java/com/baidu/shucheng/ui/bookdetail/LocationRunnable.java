/*
 * Posted runnable that stores the view's screen position in the activity's secondLocation, which
 * ScrollListener compares with firstLocation.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.widget.TextView;

class LocationRunnable implements Runnable {
    final BookDetailCallback parent;
    final TextView view;

    LocationRunnable(BookDetailCallback parent, TextView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void run() {
        if (view != null) {
            view.getLocationOnScreen(parent.activity.secondLocation);
        }
    }
}
