/*
 * When the animation ends, removes the animated view from layout and raises the detail screen's
 * recommendation count by one, writing the new value into the count label; e.g. a count of 7
 * becomes 8 only at that moment.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;
import com.nd.android.pandareader.dudu.R;

class RemainingCountAnimationListener extends AnimationAdapter {
    final BookDetailActivity activity;
    final View view;
    final TextView countText;

    RemainingCountAnimationListener(BookDetailActivity activity, View view, TextView countText) {
        this.activity = activity;
        this.view = view;
        this.countText = countText;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        activity.recommendationCount++;
        countText.setText(activity.getString(R.string.td, activity.recommendationCount));
    }
}
