/*
 * Shows a loading spinner as an overlay view added directly to the WindowManager while background
 * work runs. post and postDelayed queue work on one private executor thread, each wrapped in a
 * DelayedTask. WindowHandler, running on the main looper, turns message 14 into show(0) and
 * message 0 into hide(). The setters shape the next show() call, and hide() clears fullScreen, so
 * full screen must be set again before each show. After release(), no new work is accepted.
 */
package com.baidu.shucheng91.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.baidu.shucheng91.common.ActivityStackManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadingWindow {

    private Context context;
    private WindowManager windowManager;
    private View progressView;
    private View auxView;
    /**
     * show() sets this once the view is added, and hide() clears it. post() reads it so it does
     * not add the view a second time.
     */
    private boolean showing;
    private boolean fullScreen;
    /**
     * When this is false, the window is also made not focusable, so keys and focus stay with the
     * activity below it.
     */
    private boolean topmost;
    private boolean forceShow = false; //强制显示
    private boolean cancelable = true;

    private int spinnerDrawable;
    /**
     * There is a single thread, so posted tasks run one at a time in the order they were given.
     */
    private final ExecutorService executor;

    /**
     * This is package-visible so DelayedTask can send show (14) and hide (0) messages to the main
     * thread.
     */
    WindowHandler handler;
    private int showDelay;

    public LoadingWindow(Context context) {
        this.context = context;
        this.topmost = true;
        this.showing = false;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new WindowHandler(this);
        executor = Executors.newSingleThreadExecutor();
    }

    public void release() {
        executor.shutdown();
    }

    /**
     * Shows the window at once, then runs the task in the background; DelayedTask hides the window
     * when the task ends.
     */
    public void post(Runnable task) {
        if (task != null && !executor.isShutdown()) {
            if (!isShowing()) {
                show(0);
            }
            executor.execute(new DelayedTask(this, task));
        }
    }

    /**
     * Works like post, except the window appears only if the task is still running after delay
     * milliseconds. A task that finishes sooner never shows the window.
     */
    public void postDelayed(Runnable task, long delay) {
        if (task != null && !executor.isShutdown()) {
            executor.execute(new DelayedTask(this, task, delay));
        }
    }

    /**
     * forceShow lets the window appear while the app is in the background, but only for one call.
     * It is cleared at the end whether or not the view was added.
     */
    public void show(int delay) {
        if (!(ActivityStackManager.isAppInForeground() || forceShow)) {   //如果该应用在后台，则不显示加载框
            return;
        }
        try {
            synchronized (windowManager) {
                // A topmost window stays focusable so it can receive the back key. Otherwise
                // FLAG_NOT_FOCUSABLE lets input pass to the window below.
                int flags = topmost ? WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN : WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // The view is inflated once and reused until hide() discards it. A spinner
                // drawable set later therefore takes effect only after the next hide().
                if (progressView == null) {
                    progressView = LayoutInflater.from(context).inflate(R.layout.ho, null);
                    ProgressBar spinner = (ProgressBar) progressView.findViewById(R.id.a4t);
                    if (spinner != null) {
                        if (spinnerDrawable != 0) {
                            spinner.setIndeterminateDrawable(progressView.getContext().getResources().getDrawable(spinnerDrawable));
                        }
                    }
                }
                if (showDelay > 0) {
                }
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        flags, PixelFormat.TRANSLUCENT);
                // In full screen, the wrap-content params are replaced by a match-parent window
                // that is never focusable.
                if (fullScreen) {
                    int screenFlag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                            screenFlag, PixelFormat.TRANSLUCENT);
                }
                progressView.setFocusableInTouchMode(cancelable);
                progressView.setOnKeyListener(cancelable ? new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                            hide();
                            return true;
                        }
                        return false;
                    }
                } : null);
                CommonUtils.hideNavigationBarIfNeeded(progressView);
                progressView.setVisibility(View.VISIBLE);
                // Removing the view first lets a repeated show() re-add the same view with new
                // params. If the view was not attached, the IllegalArgumentException is ignored.
                try      {
                    windowManager.removeView(progressView);
                } catch (IllegalArgumentException e)      {

                }
                windowManager.addView(progressView, lp);

                showing = true;
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        forceShow = false;

    }

    /**
     * Discards both views, so the next show() inflates a fresh one. A failed removal is only
     * logged and does not stop the state reset that follows.
     */
    public void hide() {
        try {
            synchronized (windowManager) {
                if (showDelay > 0) {
                    showDelay = 0;
                }
                if (progressView != null) {
                    try {
                        progressView.setVisibility(View.INVISIBLE);
                        windowManager.removeView(progressView);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    progressView = null;
                }
                if (auxView != null) {
                    try {
                        auxView.setVisibility(View.INVISIBLE);
                        windowManager.removeView(auxView);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    auxView = null;
                }
                showing = false;
                fullScreen = false;
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    public LoadingWindow setTopmost(boolean topmost) {
        this.topmost = topmost;
        return this;
    }

    public LoadingWindow setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public LoadingWindow setShowDelay(int showDelay) {
        this.showDelay = showDelay;
        return this;

    }

    public boolean isShowing() {
        return showing;
    }

    /** Whether the back key hides the window while it shows (only a focusable, topmost window gets keys). */
    public LoadingWindow setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingWindow setForceShow(boolean fShow) {
        this.forceShow = fShow;
        return this;
    }

    /**
     * This is the resource id of the spinner's indeterminate drawable. A value of zero keeps the
     * drawable from the layout.
     */
    public void setSpinnerDrawable(int spinnerDrawable) {
        this.spinnerDrawable = spinnerDrawable;
    }

}
