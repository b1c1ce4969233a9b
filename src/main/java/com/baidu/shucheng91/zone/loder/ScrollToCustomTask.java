/*
 * Posted by GroupOptionClickListener for the custom option. It adds the new scroll view as a popup
 * through the controller's addPopupView, passing the batch task's scrollView and flowFrame.
 */
package com.baidu.shucheng91.zone.loder;

import android.widget.ScrollView;

class ScrollToCustomTask implements Runnable {

    final GroupOptionClickListener outer;
    final ScrollView scrollView;

    ScrollToCustomTask(GroupOptionClickListener outer, ScrollView scrollView) {
        this.outer = outer;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        outer.outer.outer.addPopupView(scrollView, outer.outer.scrollView, outer.outer.flowFrame);
    }
}
