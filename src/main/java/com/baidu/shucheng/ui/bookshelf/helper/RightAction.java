package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the folder name editor's scale-out: the editor hides and the folder's name label shows
 * again.
 */
class RightAction implements Animation.AnimationListener {
    final FolderEditHelper helper;
    final View label;

    RightAction(FolderEditHelper helper, View label) {
        this.helper = helper;
        this.label = label;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        helper.editContainer.setVisibility(View.INVISIBLE);
        label.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
