/*
 * Handles the back key for the stacked panels of the pay dialog. Panels are pushed as they are
 * shown. On back the top one is popped and flips back to the panel beneath it, and
 * PanelBackAnimationListener then detaches it.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.LinkedList;

class PanelBackKeyListener implements DialogInterface.OnKeyListener {
    final PayDialogController owner;
    private LinkedList<View> viewStack;
    /**
     * Set on a back key down, so only an up that follows a down is acted on.
     */
    private boolean handlingBack;

    public PanelBackKeyListener(PayDialogController owner) {
        this.owner = owner;
        this.handlingBack = false;
        this.viewStack = new LinkedList<View>();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.handlingBack = true;
        }

        if (!(this.handlingBack && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)) {
            return false;
        }

        this.handlingBack = false;

        // While the owner is marked cancelled, back releases are consumed and nothing is popped.
        if (this.owner.cancelled) {
            return true;
        }

        if (this.owner.activity instanceof BaseActivity
                && !((BaseActivity) this.owner.activity).isEnable()) {
            return false;
        }

        // With one panel or none left, returning false leaves the back key to the dialog's default
        // handling.
        if (this.viewStack.size() <= 1) {
            return false;
        }

        // Presses that come before CommonUtils.isIntervalElapsed(600) reports true are swallowed.
        if (!CommonUtils.isIntervalElapsed(600)) {
            return true;
        }

        // go back from the top panel to the one below it
        View thePanel = this.popView();
        View theContainer = this.viewStack.getLast();
        // A popped panel with no parent stays popped, and false is returned.
        if (thePanel.getParent() != null) {
            CommonUtils.hideSoftInput(this.owner.activity);
            CommonUtils.startBackFlipAnimation(theContainer, thePanel,
                    new PanelBackAnimationListener(this, theContainer, thePanel));
            return true;
        }

        return false;
    }

    public void pushView(View aView) {
        this.viewStack.addLast(aView);
    }

    public void clearViews() {
        if (!this.viewStack.isEmpty()) {
            this.viewStack.clear();
        }
    }

    /**
     * LinkedList.removeLast throws NoSuchElementException on an empty stack, so callers must make
     * sure a panel is there.
     */
    public View popView() {
        return this.viewStack.removeLast();
    }

    public boolean isViewStackEmpty() {
        return this.viewStack.isEmpty();
    }
}
