/*
 * A popup with a bar of four buttons, each click forwarded to an ActionMenuCallback. The bar
 * slides in on show and out on hide. On each touch down, dispatchTouchEvent records in touchMode
 * whether the touch hit the bar. The whole gesture then goes either straight to the window's view
 * hierarchy (a hit) or through the AbsPopupMenu dispatch (a miss), until up or cancel resets the
 * mode. Dismissing with a key reports onDone before the superclass handles the dismissal.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

class ActionButtonsPopupMenu extends AbsPopupMenu implements View.OnClickListener {
    private final ActionMenuCallback actions;
    /**
     * 0 means no gesture is in progress, 1 means the current gesture began outside menuView, and 2
     * means it began inside; only dispatchTouchEvent changes it.
     */
    private int touchMode = 0;

    private View menuView;

    ActionButtonsPopupMenu(Context context, ActionMenuCallback actions) {
        // The second superclass argument is the negation of SettingPrefs.isScreenControl(), read
        // once here, so later changes to that setting do not reach this instance.
        super(context, !SettingPrefs.isScreenControl());
        this.actions = actions;
        setContentLayout(R.layout.h7);
        menuView = this.findView(R.id.a8z);
        menuView.findViewById(R.id.a90).setOnClickListener(this);
        menuView.findViewById(R.id.a91).setOnClickListener(this);
        menuView.findViewById(R.id.a92).setOnClickListener(this);
        menuView.findViewById(R.id.a93).setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        menuView.setVisibility(View.VISIBLE);
        Animation anim = slideInFromBottom();
        menuView.startAnimation(anim);
    }

    @Override
    protected void onHide() {
        menuView.setVisibility(View.GONE);
        Animation anim = slideOutToBottom();
        menuView.startAnimation(anim);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }

    @Override
    public void onDismiss(Dismissable v) {
    }

    @Override
    protected void onKeyDismiss() {
        // The callback hears onDone before the superclass dismiss runs, the same order the a93
        // button uses in onClick.
        actions.onDone();

        super.onKeyDismiss();
    }

    /**
     * Compares the event's getX and getY with the view's position from getLocationOnScreen plus
     * its width and height, and all four edges count as inside. For example, a view at x 100 with
     * width 50 accepts x from 100 through 150.
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int tx = loc[0];
        int ty = loc[1];

        if (ev.getX() < tx) {
            return false;
        }

        if (ev.getX() > tx + view.getWidth()) {
            return false;
        }

        if (ev.getY() < ty) {
            return false;
        }

        if (ev.getY() > ty + view.getHeight()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On 'down', decide whether this touch sequence belongs to the menu
        // or not. All later events up to 'up' go the same way, even if the
        // touch point moves out of the menu (or comes back).
        int action = ev.getAction();
        // Only a down that arrives with no gesture in progress picks the mode; a second down while
        // touchMode is nonzero keeps the first decision.
        if (touchMode == 0 && action == MotionEvent.ACTION_DOWN) {
            if (isTouchInside(menuView, ev)) {
                touchMode = 2;
            } else {
                touchMode = 1;
            }
        }

        // The finally block clears the mode on ACTION_UP or ACTION_CANCEL even if dispatch throws,
        // so the next down decides afresh.
        try {
            if (touchMode == 2) {
                // Window.superDispatchTouchEvent hands the event to the window's view hierarchy,
                // skipping the AbsPopupMenu dispatch logic.
                return getWindow().superDispatchTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } finally {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchMode = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // a91 dismisses before calling onCancel, while a93 calls onDone before dismissing; a click
        // from any other id does nothing.
        switch (v.getId()) {
            case R.id.a90:
                actions.onPrimary();
                break;
            case R.id.a91:
                dismiss();
                actions.onCancel();
                break;
            case R.id.a92:
                actions.onSecondary();
                break;
            case R.id.a93:
                actions.onDone();
                dismiss();
                break;
        }
    }
}
