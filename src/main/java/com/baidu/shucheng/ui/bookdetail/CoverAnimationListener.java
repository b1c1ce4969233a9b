/*
 * When the cover fade-in animation ends, this listener removes the background drawable of the view
 * R.id.dd.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;
import com.nd.android.pandareader.dudu.R;

class CoverAnimationListener extends AnimationAdapter {
    final CoverLoadCallback parent;

    CoverAnimationListener(CoverLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View view = parent.activity.findViewById(R.id.dd);
        view.setBackgroundDrawable(null);
    }
}
