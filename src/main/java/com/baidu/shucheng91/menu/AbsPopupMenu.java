/*
 * Shows a menu as a view added straight to the WindowManager, borrowing the window of a Dialog
 * that is never shown, so this object receives that window's key, touch and window callbacks.
 * show() adds the window's decor view, optionally adds a strip view at the top of the host
 * activity, then calls the subclass's onShow(); dismiss() calls onHide() and removes the views 250
 * ms later in finishDismiss(), which then notifies the dismiss listener. The dismissable flag
 * blocks dismissal while either animation runs, and the showing flag keeps show() and dismiss()
 * from repeating. Every delay runs on a Handler bound to the constructing thread.
 */
package com.baidu.shucheng91.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 菜单弹出基类.
 * 负责菜单弹出与关闭.
 */
public abstract class AbsPopupMenu implements KeyEvent.Callback, Window.Callback,
        Dismissable, OnDismissListener {

    /**
     * The host context wrapped in the chosen style; returned by getContext() and used to build the
     * dim view.
     */
    private final Context themedContext;
    /**
     * The raw context; only when it is an Activity does show() skip a finishing host and does a
     * dim view get added.
     */
    private final Context hostContext;

    private final WindowManager windowManager;
    private final Window window;

    private View decorView;
    private OnDismissListener dismissListener;

    /**
     * When set, it receives every touch event in place of the window.
     */
    private TouchDelegate touchDelegate;

    /**
     * True from show() until finishDismiss() completes, and set even when adding the view fails.
     */
    private boolean showing = false;
    private final Handler handler;
    /**
     * False while the show or hide animation runs, so dismiss() does nothing during that time.
     */
    boolean dismissable = true;
    private final boolean dimBackground;
    /**
     * Non-null only between addDimView() and removeDimView().
     */
    private View dimView;

    public AbsPopupMenu(Context context) {
        this(context, true);
    }

    public AbsPopupMenu(Context context, boolean dimBackground) {
        // The flag also picks which of two styles themes both the wrapped context and the Dialog.
        this(context, dimBackground ? R.style.g8 : R.style.g9,
                dimBackground);
    }

    public AbsPopupMenu(Context context, int style, boolean dimBackground) {
        hostContext = context;
        themedContext = new ContextThemeWrapper(context, style);
        this.dimBackground = dimBackground;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Only the Dialog's window is kept; its callback is replaced by this object so events
        // reach the overrides below.
        Dialog dialog = new Dialog(context, style);
        window = dialog.getWindow();
        if (window != null) {
            window.setCallback(this);
            // Binding the window to the same WindowManager that show() and finishDismiss() use to
            // add and remove its decor view.
            window.setWindowManager(windowManager, null, null);
            window.setGravity(Gravity.CENTER);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        }

        // new Handler() takes the Looper of the thread running the constructor, so the menu must
        // be built on a Looper thread and all delayed steps run there.
        handler = new Handler();

        // By default the menu listens to its own dismissal, so concrete subclasses implement
        // onDismiss; passing another listener replaces this.
        setOnDismissListener(this);
    }

    public final Context getContext() {
        return themedContext;
    }

    public final Window getWindow() {
        return window;
    }

    public final View findView(int viewId) {
        return window.findViewById(viewId);
    }

    protected final void setContentLayout(int layoutId) {
        window.setContentView(layoutId);
    }

    public final void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 设置触摸事件的代理.
     */
    public void setTouchDelegate(TouchDelegate delegate) {
        this.touchDelegate = delegate;
    }

    /**
     * 获取触摸事件的代理.
     */
    public TouchDelegate getTouchDelegate() {
        return touchDelegate;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Does nothing when the host Activity is finishing or the menu is already showing.
     */
    public void show() {
        if (hostContext != null
                && (hostContext instanceof Activity)
                && ((Activity) hostContext).isFinishing()) {
            return;
        }
        if (this.showing) {
            return;
        }

        addDimView();

        this.decorView = window.getDecorView();

        // The navigation bar is left alone only when the host is ROChapterActivity.
        if (!(hostContext instanceof ROChapterActivity))  {
            CommonUtils.hideNavigationBarIfNeeded(this.decorView);
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // If the forward-navigation flag is missing, a copy of the attributes gets it plus full
        // width and height, so the window's own attributes stay unchanged while the added view
        // fills the screen.
        if ((layoutParams.softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            final WindowManager.LayoutParams fakeLayoutParams = new WindowManager.LayoutParams();
            fakeLayoutParams.copyFrom(layoutParams);
            fakeLayoutParams.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            fakeLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            fakeLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams = fakeLayoutParams;
        }
        try {
            windowManager.addView(decorView, layoutParams);
        } catch (Exception e) {
            // If adding fails, dismiss runs 500 ms later; animateShow has re-enabled dismissal by
            // then (at 200 or 400 ms), so the menu is torn down and the listener notified.
            e.printStackTrace();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        }
        showing = true;
        animateShow();
    }

    public void dismiss() {
        // Example: with dimBackground true, a dismiss() 100 ms after show() is ignored, since
        // dismissable turns true only at 400 ms.
        if (dismissable && isShowing()) {
            animateDismiss();
        }
    }

    /**
     * Window teardown happens only when decorView is non-null, so a repeated call after a
     * completed dismiss reaches only removeDimView(). The listener runs before showing is cleared,
     * so isShowing() is still true inside onDismiss.
     */
    private void finishDismiss() {
        removeDimView();
        if (decorView != null) {
            try {
                windowManager.removeView(decorView);
            } catch (Exception e) {
                Logger.logException(e);
            }
            decorView = null;
            window.closeAllPanels();
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            showing = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The window's views get each key first; unhandled keys go to this object's onKeyDown and
        // onKeyUp, with the decor view's dispatcher state so press tracking holds across down and
        // up.
        return window.superDispatchKeyEvent(event)
                ? true : event.dispatch(this, decorView != null
                ? decorView.getKeyDispatcherState() : null, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A delegate takes all touches, and the window's views then get none.
        if (touchDelegate != null) {
            return touchDelegate.dispatchTouchEvent(ev);
        }

        return window.superDispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return window.superDispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        event.setClassName(getClass().getName());
        event.setPackageName(getContext().getPackageName());

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full screen is reported only when both dimensions are MATCH_PARENT; returning false adds
        // no text to the event.
        boolean isFullScreen = (params.width == WindowManager.LayoutParams.MATCH_PARENT) &&
                (params.height == WindowManager.LayoutParams.MATCH_PARENT);
        event.setFullScreen(isFullScreen);

        return false;
    }

    // ---------------------------------------------------------
    // Window.Callback
    // ---------------------------------------------------------
    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Attribute changes reach the live view only while it is added; earlier changes take
        // effect at the next show() through getAttributes().
        if (decorView != null) {
            windowManager.updateViewLayout(decorView, attrs);
        }
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onDetachedFromWindow() {
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return false;
    }

    // ---------------------------------------------------------
    // KeyEvent.Callback
    // ---------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking the back press lets onKeyUp accept only a full press and release.
            event.startTracking();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // MENU counts only if something else started tracking it, since onKeyDown here tracks only
        // BACK.
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                && event.isTracking() && !event.isCanceled()) {
            onKeyDismiss();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    /**
     * Skips onHide() and ignores dismissable, so it can close the menu mid-animation; removal
     * still waits 50 ms on the handler.
     */
    public void hideMenuWithoutAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishDismiss();
            }
        }, 50);
    }

    /**
     * Called for a tracked back or menu release; subclasses may override it to react in another
     * way.
     */
    protected void onKeyDismiss() {
        dismiss();
    }

    private void animateShow() {
        // Dismissal is blocked while onShow()'s animation runs: 400 ms with dimBackground, 200 ms
        // without.
        dismissable = false;
        onShow();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissable = true;
            }
        }, dimBackground ? 400 : 200);
    }

    private void animateDismiss() {
        // dismissable stays false after finishDismiss(); the next show() resets it.
        dismissable = false;
        onHide();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 250 ms delay outlasts the 200 ms slide animations below before the views are
                // removed.
                finishDismiss();
            }
        }, 250);
    }

    protected abstract void onHide();

    protected abstract void onShow();

    public final void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public final void post(Runnable r) {
        handler.post(r);
    }

    protected final Animation slideInFromTop() {
        // Y moves from minus one to zero of the view's own height, so it starts fully above its
        // place; fillAfter false leaves no transform at the end.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setInterpolator(createInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(false);
        return anim;
    }

    protected final Animation slideOutToTop() {
        // Y moves from zero to minus one of the view's own height, ending fully above its place.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        anim.setInterpolator(createInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(false);
        return anim;
    }

    protected final Animation slideInFromBottom() {
        // Y moves from one to zero of the view's own height, so it starts fully below its place.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setInterpolator(createInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(false);
        return anim;
    }

    protected final Animation slideOutToBottom() {
        // Y moves from zero to one of the view's own height, ending fully below its place.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setInterpolator(createInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(false);
        return anim;
    }

    protected final Interpolator createInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback,
                                                 int type) {
        return null;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    /**
     * Adds a view as tall as the status bar offset at the top of the host activity's decor view;
     * skipped without dimBackground, with a non-Activity host or a finishing one.
     */
    private void addDimView() {
        if (!dimBackground) {
            return;
        }

        if (hostContext == null || !(hostContext instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) hostContext;
        if (activity.isFinishing()) {
            return;
        }

        dimView = new View(themedContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.getStatusBarOffset(themedContext));
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;

        dimView.setLayoutParams(lp);
        dimView.setBackgroundColor(0xF5333333);
        dimView.setVisibility(View.VISIBLE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(dimView);
    }

    /**
     * When the host is finishing, the view is left in place and dimView keeps its reference.
     */
    private void removeDimView() {
        if (dimView == null) {
            return;
        }

        if (hostContext == null || !(hostContext instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) hostContext;
        if (activity.isFinishing()) {
            return;
        }

        ((ViewGroup) activity.getWindow().getDecorView()).removeView(dimView);
        dimView = null;
    }
}
