/*
 * Handles the back key inside a dialog by walking a stack of views: a back press with more than
 * one view stacked pops the top view and flips back to the one below it. Views are added with
 * pushView and dropped without animation by popView. A back press counts only when its ACTION_UP
 * follows an ACTION_DOWN seen by this listener. While a flip starts, the controller's
 * payController is cleared and the soft keyboard hidden, and ViewHideListener receives both views
 * for the end of the animation.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.LinkedList;

class BackKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Set on back ACTION_DOWN and cleared on the matching ACTION_UP, so an up event with no down
     * seen here is ignored.
     */
    private boolean keyPressed;
    private LinkedList<View> viewStack;

    final ChapterMenuController owner;

    public BackKeyListener(ChapterMenuController owner1) {
        owner = owner1;
        keyPressed = false;
        viewStack = new LinkedList<>();
    }

    @Override
    public boolean onKey(final DialogInterface dialog, int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            keyPressed = true;
        }

        if (keyPressed
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            keyPressed = false;
            if (owner.activity instanceof BaseActivity) {
                // When the activity reports it is not enabled, returning false leaves the back key
                // to default dialog handling.
                if (!((BaseActivity) owner.activity).isEnable())
                    return false;
            }
            // With zero or one view there is nothing to go back to, so control falls through to
            // false and the dialog handles back itself.
            if (viewStack.size() > 1) {
                // A press within 600 ms of the last one for this key code is consumed without
                // popping anything.
                if (!CommonUtils.isCooldownElapsed(keyCode, 600))
                    return true;
                View hideView = viewStack.removeLast();
                View showView = viewStack.getLast();
                // If the popped view is not attached, it has still been removed from the stack,
                // but no flip runs and false is returned.
                if (hideView.getParent() != null) {
                    owner.payController = null;
                    CommonUtils.hideSoftInput(owner.activity);

                    CommonUtils.startFlipAnimation(
                            showView,
                            hideView,
                            new ViewHideListener(this, showView, hideView));
                    return true;
                }
            }
        }
        return false;
    }

    public void pushView(View view) {
        viewStack.addLast(view);
    }

    public void popView() {
        viewStack.removeLast();
    }
}
