/*
 * Shows and hides a set of views with short animations, only while the activity is alive and on
 * the main thread. In immersive mode show() first forces the window out of fullscreen and waits
 * for StatusBarUtil to resolve the status bar height, then pushes each view down by that margin;
 * otherwise the margin is 0. Hiding sets views GONE and can clear that window flag again. Each
 * change is reported to an optional ViewListener.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ToolbarVisibilityController {
    private View[] views;
    private Animation showAnim;
    private Animation hideAnim;
    private ViewListener listener;
    Activity activity;
    private Handler handler = new ClearFlagHandler(this);

    /**
     * Rechecks the activity and thread on every call, including the deferred status bar callback,
     * since the activity may have finished while the height was pending.
     */
    void showViewsWithMargin(int topMargin) {
        if (!canShow()) {
            return;
        }

        if (views == null) {
            return;
        }

        for (final View view : views) {
            if (view != null) {

                // Only views not already visible animate in, but every non-null view gets the
                // margin and the listener call.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(showAnim);
                }

                setTopMargin(view, topMargin);

                if (listener != null) {
                    listener.onViewAttached(view);
                }
            }
        }
    }

    public void setViews(View... views) {
        this.views = views;
    }

    public void show(boolean isImmersive) {
        if (!canShow()) {
            return;
        }
        if (isImmersive) {
            activity.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            StatusBarUtil.loadStatusBarHeight(activity,
                    new StatusBarHeightCallbackAdapter(this));
        } else {
            showViewsWithMargin(0);
        }
    }

    public void hide(boolean isInmersive, boolean force) {
        hideWithAnimation(isInmersive, force, true);
    }

    /**
     * isInmersiveChanged decides whether FLAG_FORCE_NOT_FULLSCREEN is cleared; hide() passes its
     * force argument here and always asks for animation.
     */
    public void hideWithAnimation(boolean isInmersive, boolean isInmersiveChanged,
            boolean isAnimation) {
        if (!canShow()) {
            return;
        }

        hideViews(isAnimation);
        if (isInmersiveChanged) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public void reset() {

    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    private boolean canShow() {
        return activity != null && !activity.isFinishing()
                && CommonUtils.isMainThread();
    }

    /**
     * Casts the layout params to MarginLayoutParams, so a view whose params are another type
     * throws ClassCastException.
     */
    private void setTopMargin(View view, int topMargin) {
        if (view != null) {
            (((ViewGroup.MarginLayoutParams) view.getLayoutParams())).topMargin = topMargin;
        }

    }

    /**
     * Private so instances come only from create(), which requires a non-null activity and the
     * main thread.
     */
    private ToolbarVisibilityController(Activity activity) {
        this.activity = activity;
        loadAnimations();
    }

    private void hideViews(boolean isAnimation) {
        if (!canShow()) {
            return;
        }

        if (views == null) {
            return;
        }
        for (final View view : views) {
            if (view != null) {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                    // The animation is skipped when not requested, missing, or when screen control
                    // is on; the view is set GONE first in every case.
                    if (isAnimation && hideAnim != null
                            && !SettingPrefs.isScreenControl()) {
                        view.startAnimation(hideAnim);
                    }
                }

                if (listener != null) {
                    listener.onViewDetached(view);
                }
            }
        }
    }

    private void loadAnimations() {
        showAnim = AnimationUtils.loadAnimation(activity, R.anim.aw);
        // Both animations are loaded once per controller and set to 100 ms, overriding any
        // duration in the resources.
        showAnim.setDuration(100);
        hideAnim = AnimationUtils.loadAnimation(activity, R.anim.z);
        hideAnim.setDuration(100);
    }

    public static ToolbarVisibilityController create(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (!CommonUtils.isMainThread()) {
            throw new RuntimeException(
                    "StateBarTrusteer need to running in main thread!");
        }
        return new ToolbarVisibilityController(activity);
    }

}
