/*
 * Base class for the app's support-library fragments. It keeps a reference to the host activity
 * from onAttach until onDetach and falls back to getActivity() when that reference is null. It
 * provides no-op hooks for key and touch events that subclasses can override. Waiting-dialog
 * requests are passed to the host only when the host is a BaseActivity; otherwise they are
 * silently skipped.
 */
package com.baidu.shucheng.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.shucheng91.BaseActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Set when attached to a FragmentActivity and cleared on detach; getFragmentActivity refills
     * it lazily.
     */
    public FragmentActivity activity;
    private boolean resumed;

    /**
     * Returns false by default, meaning the key is not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that is not a FragmentActivity leaves the field unchanged.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * Can still return null when the fragment has no host.
     */
    public FragmentActivity getFragmentActivity() {
        if (activity == null) {
            this.activity = getActivity();
        }
        return activity;
    }

    /**
     * False by default, meaning the event is not handled.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        // The flag is cleared before super.onPause, so it already reads false while the base pause
        // runs.
        resumed = false;
        super.onPause();
    }

    /**
     * Drops the runnable without running it when there is no host activity.
     */
    public final void runOnUi(Runnable runnable) {
        if (getFragmentActivity() != null) {
            getFragmentActivity().runOnUiThread(runnable);
        }
    }

    public void onWaitingChanged(boolean state) {
    }

    /**
     * True when there is no host or the host is finishing, so callers can skip UI work.
     */
    public boolean isActivityGone() {
        return getFragmentActivity() == null || getFragmentActivity().isFinishing();
    }

    /**
     * Turns off cancelling for the activity's waiting dialog before showing it with the cancel
     * action.
     */
    public void showWaiting2(Runnable cancelAction) {
        FragmentActivity activity = getFragmentActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity)activity);
            baseActivity.getWaiting().setCancelable(false);
            baseActivity.showWaiting(cancelAction);
        }
    }

    public void showWaitingDialog(boolean animated, int messageId) {
        FragmentActivity activity = getFragmentActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity)activity);
            baseActivity.showWaiting(animated, messageId);
        }
    }

    public void hideWaitingDialog() {
        FragmentActivity activity = getFragmentActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity)activity);
            baseActivity.hideWaiting();
        }
    }

}
