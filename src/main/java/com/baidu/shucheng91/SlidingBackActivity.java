/*
 * Base activity whose content can be slid sideways to close the screen, with the previous screen's
 * window showing behind it. The first setContentView call wraps the decor's content in a
 * SlidingFrameLayout and registers this activity as its SlidingListener. Through that listener,
 * onSlide dims the decor, onOpened finishes the activity and onClosed restores the decor colour.
 * onCreate decides whether the previous activity should show its window background and keeps a
 * weak reference to it, so onDestroy can remove that background again. Flags such as
 * animationEnabled and nextSlidingActionEnabled are copied into the layout once when it is
 * attached, so they must be set before setContentView.
 */
package com.baidu.shucheng91;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.view.slideexpandable.SlidingFrameLayout;
import com.baidu.shucheng91.view.slideexpandable.SlidingListener;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SlidingBackActivity extends BaseActivity implements SlidingListener {

    /**
     * Copied into the sliding layout once, when it is attached.
     */
    private boolean nextSlidingActionEnabled = true;

    // 是否允许滑动
    private boolean slidingEnabled = true;
    /**
     * Read in onCreate to cancel the enter transition and in attachSlidingLayout as the argument
     * to setInitialized. Changing it after those points affects neither.
     */
    private boolean animationEnabled = true;

    // 关闭界面时动画是否打开
    private boolean finishAnimated = true;
    /**
     * When true, attachSlidingLayout hands the previous activity's root view to the layout as its
     * behind view.
     */
    private boolean useBehindView = false;
    /**
     * Decor colour that onClosed restores after onSlide has dimmed it; white unless
     * setDecorBackgroundColor changes it.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * Weak, so this screen does not keep the previous activity alive. onDestroy uses it to remove
     * the window background this screen asked that activity to show.
     */
    private Reference<Activity> previousActivity;
    /**
     * Set by onOpened so that onDestroy removes the previous window's background at once instead
     * of after 250 ms.
     */
    private boolean finishing;

    /**
     * Null until the first setContentView; several methods check it before touching the layout.
     */
    SlidingFrameLayout slidingLayout;
    boolean slideToRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils.initWindow(getWindow());
        super.onCreate(savedInstanceState);

        BaseActivity top = ActivityStackManager.getInstance().getTopActivity();
        BaseActivity prev = ActivityStackManager.getInstance().getPreviousActivity();
        boolean enterAnimation = true;
        if (top instanceof SlidingBackActivity && ((SlidingBackActivity) top).skipsPreviousWindow()) {
            enterAnimation = false;
        }
        boolean prevIsTextViewer = prev instanceof TextViewerActivity;
        // The previous window background is requested only when all of these hold: the previous
        // activity is a SlidingBackActivity, it is not a TextViewerActivity, this screen wants it
        // shown, and the top activity does not skip it. For example, a TextViewerActivity
        // underneath never gets it.
        if (prev instanceof SlidingBackActivity && showsPreviousWindow() && enterAnimation && !prevIsTextViewer) {
            previousActivity = new WeakReference<Activity>(prev);
            ((SlidingBackActivity) prev).postShowWindowBackground();
        }
        // Read here so attachSlidingLayout, which runs from setContentView, can pass the direction
        // to the layout.
        slideToRight = isSlideToRight();
        if (!animationEnabled) {
            // Passing zero for both resources cancels the system enter transition for this
            // activity.
            this.overridePendingTransition(0, 0);
        }
    }

    protected void postShowWindowBackground() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }

        postDelayed(new ShowWindowBackgroundTask(this, window), 250L);
    }

    /**
     * 是否向右滑动
     */
    protected boolean isSlideToRight() {
        return true;
    }

    @Override
    public void onClosed() {
        try {
            getWindow().getDecorView().setBackgroundColor(this.backgroundColor);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpened() {
        // Reached when the content has slid fully away. It calls super.finish directly, bypassing
        // the override below, which with finish animation off would hand off to SlideFinishTask.
        finishing = true;
        super.finish();
        if (this.finishAnimated) {
            overridePendingTransition(R.anim.a1, R.anim.ab);
        } else {
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onSlide(float percent) {
        try {
            // Black whose alpha falls as the slide grows: percent 0 gives 85, 0.5 gives 42 after
            // truncation and 1 gives 0, so the dimming fades out as the screen leaves.
            getWindow().getDecorView().setBackgroundColor(Color.argb((int) (85.0f * (1.0f - percent)), 0, 0, 0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean skipsPreviousWindow() {
        return false;
    }

    public boolean showsPreviousWindow() {
        return true;
    }

    @Override
    public void finish() {
        // With finish animation off and a sliding layout attached, closing goes through
        // SlideFinishTask on the UI thread instead of a plain finish.
        if (!this.finishAnimated && this.slidingLayout != null) {
            runOnUiThread(new SlideFinishTask(this));
        } else {
            super.finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return superDispatchTouchEvent(ev);
    }

    @Override
    public void setContentView(int layoutResID) {
        attachSlidingLayout();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View v) {
        attachSlidingLayout();
        super.setContentView(v);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        attachSlidingLayout();
        super.setContentView(v, params);
    }

    /**
     * Moves the decor's first child into a new SlidingFrameLayout and puts that layout back into
     * the decor. The window background turns transparent and the theme's windowBackground moves
     * onto the content, so the window behind shows through while sliding. Only the first call
     * wraps the decor's first child; later calls keep the existing sliding layout.
     */
    private void attachSlidingLayout() {
        if (this.slidingLayout != null) {
            return;
        }
        final Window window = getWindow();
        final ViewGroup decor = (ViewGroup) window.getDecorView();

        // A transparent window with no decor background lets the window behind show through the
        // area the content uncovers.
        window.setBackgroundDrawable(getTransparentDrawable());
        decor.setBackgroundDrawable(null);

        // The theme's windowBackground id moves onto the content view, so the content itself keeps
        // its usual background.
        TypedArray typedArray = this.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int windowBackgroundId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(windowBackgroundId);

        decor.removeView(decorChild);

        // Inflated without a parent; it is added to the decor below, after setInitialized.
        this.slidingLayout = (SlidingFrameLayout) LayoutInflater.from(this).inflate(R.layout.ac, null);
        this.slidingLayout.setContentView(decorChild);
        this.slidingLayout.setSliding2Right(slideToRight);
        // Before it is attached: a layout attached to a shown window (a later setContentView) otherwise slides its content out.
        this.slidingLayout.setInitialized(this.animationEnabled);
        decor.addView(this.slidingLayout);

        this.slidingLayout.setShadowDrawable(R.drawable.fl);
        this.slidingLayout.setShadowWidthRes(R.dimen.dm);

        this.slidingLayout.setSlidingListener(this);
        this.slidingLayout.setFadeDegree(0.33F);
        // Sliding starts enabled only when both the stored flag and isBackSlideAllowed permit it.
        this.slidingLayout.setSlidingEnable(this.slidingEnabled && isBackSlideAllowed());
        this.slidingLayout.setNextSlidingActionEnable(this.nextSlidingActionEnabled);

        if (this.useBehindView) {
            BaseActivity activity = ActivityStackManager.getInstance().getPreviousActivity();
            if (activity != null && activity != this) {
                View behindView = activity.getWindow().getDecorView().getRootView();
                this.slidingLayout.setBehindView(behindView);
            }
        }
    }

    /** Whether this screen may be closed by sliding it away; subclasses may forbid it. */
    public boolean isBackSlideAllowed() {
        return true;
    }

    /**
     * Also stores the flag. A call made before the layout exists, as in SuperViewerActivity's
     * constructor, therefore still applies when the layout is attached.
     */
    public void setSlidingEnabled(boolean sliding) {
        if (this.slidingLayout != null) {
            this.slidingLayout.setSlidingEnable(sliding);
        }
        this.slidingEnabled = sliding;
    }

    public void setScrollThreshold(float threshold) {
        if (this.slidingLayout != null) {
            this.slidingLayout.setScrollThreshold(threshold);
        }
    }

    public void setFinishAnimated(boolean animated) {
        this.finishAnimated = animated;
    }

    public void setAnimationEnabled(boolean animated) {
        // Sets the finish animation too, so disabling animation also makes finish use
        // SlideFinishTask once a layout exists.
        this.animationEnabled = animated;
        this.finishAnimated = animated;
    }

    public void setDecorBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public <T extends View> T findViewById(int resId) {
        // Falls back to the sliding layout when the normal lookup finds nothing.
        T view = super.findViewById(resId);
        if (view == null && this.slidingLayout != null) {
            return this.slidingLayout.findViewById(resId);
        }
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Budget for hideSoftInput: each call spends one, so the counts 4 to 1 allow four
        // attempts. A fifth call brings it to -1 and does nothing.
        hideAttempts = 4;
        hideSoftInput(inputMethodManager);
    }

    private Drawable transparentDrawable;

    /**
     * Created once and reused on later calls.
     */
    private Drawable getTransparentDrawable() {
        if (transparentDrawable == null) {
            transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        return transparentDrawable;
    }

    private Drawable blackDrawable;

    private Drawable getBlackDrawable() {
        if (blackDrawable == null) {
            blackDrawable = new ColorDrawable(Color.BLACK);
        }
        return blackDrawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.previousActivity != null) {
            final Activity act = this.previousActivity.get();
            if (act != null) {
                final Window window = act.getWindow();
                if (window != null) {
                    Runnable removeWindowBackgroundRunnable = new RemoveWindowBackgroundTask(this, window);

                    // After a slide-to-close the removal runs immediately; otherwise it is posted
                    // 250 ms later.
                    if (this.finishing) {
                        removeWindowBackgroundRunnable.run();
                    } else {
                        postDelayed(removeWindowBackgroundRunnable, 250L);
                    }
                }
            }
        }
    }

    private int hideAttempts;

    void hideSoftInput(final InputMethodManager manager) {
        this.hideAttempts -= 1;
        if (this.hideAttempts > -1) {
            IBinder editToken = getServedViewToken(manager);
            // With no focused editor or no layout, this falls back to CommonUtils.hideSoftInput.
            // When the editor belongs to this layout's window, the keyboard is hidden directly.
            // Otherwise HideSoftInputTask is posted to run again after 100 ms.
            if (editToken == null || this.slidingLayout == null) {
                CommonUtils.hideSoftInput(this);
            } else if (editToken == this.slidingLayout.getWindowToken()) {
                manager.hideSoftInputFromWindow(editToken, 0);
            } else {
                this.slidingLayout.postDelayed(new HideSoftInputTask(this, manager), 100L);
            }
        }
    }

    private IBinder getServedViewToken(InputMethodManager manager) {
        IBinder editToken = null;
        try {
            // Reads InputMethodManager's private mServedView field by reflection. If the field is
            // absent or inaccessible, the error is printed and null is returned, which sends
            // hideSoftInput down its fallback path.
            Field editorField = InputMethodManager.class.getDeclaredField("mServedView");
            if (editorField != null) {
                editorField.setAccessible(true);
                Object editor = editorField.get(manager);
                if (editor != null) {
                    editToken = ((View) editor).getWindowToken();
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return editToken;
    }
}
