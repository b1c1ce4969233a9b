/*
 * On tap, hides the soft keyboard for the gg field inside the view. After 100 ms it runs
 * DelayedAnimationTask, whose chain reads this listener's view and scrollView fields.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;
import android.widget.ScrollView;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ScrollClickListener implements View.OnClickListener {

    final ChapterMenuController outer;
    final View view;
    final ScrollView scrollView;

    ScrollClickListener(ChapterMenuController outer, View view, ScrollView scrollView) {
        this.outer = outer;
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // The cooldown key is the constant 15000 rather than a view hash, so every instance shares
        // one 1000 ms window.
        if (CommonUtils.isCooldownElapsed(15000, 1000)) {
            CommonUtils.hideSoftInput(outer.activity, view.findViewById(R.id.gg));
            v.postDelayed(new DelayedAnimationTask(this), 100);
        }
    }
}
