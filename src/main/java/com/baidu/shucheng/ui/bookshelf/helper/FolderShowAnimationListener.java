/*
 * Follows the editor's scale-in animation. The editor becomes visible as the animation starts, and
 * when it ends the name field is focused with the caret after the last character and the keyboard
 * is opened.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.util.CommonUtils;

class FolderShowAnimationListener implements Animation.AnimationListener {

    final FolderEditHelper helper;

    FolderShowAnimationListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        helper.editContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        helper.nameEdit.requestFocus();
        helper.nameEdit.setSelection(helper.nameEdit.getText().length());
        CommonUtils.showSoftInput(helper.nameEdit);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
