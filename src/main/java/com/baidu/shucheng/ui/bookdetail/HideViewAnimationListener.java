/*
 * Makes the given view invisible once its animation ends; INVISIBLE keeps the view's layout space,
 * unlike GONE.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class HideViewAnimationListener extends AnimationAdapter {
    final BookCommentAdapter adapter;
    final View view;

    HideViewAnimationListener(BookCommentAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.INVISIBLE);
    }
}
