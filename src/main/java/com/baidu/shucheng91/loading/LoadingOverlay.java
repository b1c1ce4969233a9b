package com.baidu.shucheng91.loading;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.baidu.shucheng.ad.AdLoader;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareader.dudu.R;

/**
 * Loading overlay / splash helper
 */
public class LoadingOverlay {

    /**
     * LoadingHandler routes MSG_HIDE to startHideCountdown.
     */
    static final int MSG_HIDE = 1;
    FrameLayout container;
    /**
     * True when setVisible(true) was called. startHideCountdown then passes false to hideAnimated,
     * so the hide comes after 1000 ms without animation.
     */
    private boolean manualMode;
    LoadingListener listener;
    AdLoader panel;
    Context context;
    private boolean autoHide = false;
    /**
     * dismissIfShown acts only while this is true. setVisible sets it at the end, and
     * checkDelayedHide clears it, so a second dismiss does nothing.
     */
    private boolean animating = false;
    private CountDownTimer countDownTimer;
    private boolean timedShow;
    /**
     * Time the logo appeared in the path without an ad, or -1 when none was recorded. While it is
     * -1, the 4-second minimum is skipped.
     */
    private long shownAt = -1L;
    private long durationMs;
    private long startedAt;

    private Animation showAnimation;
    private Animation hideAnimation;

    public LoadingOverlay(FrameLayout containerView, Context ctx, AdLoader adPanel) {
        context = ctx;
        container = containerView;
        panel = adPanel;

        showAnimation = AnimationUtils.loadAnimation(ctx, R.anim.r);
        hideAnimation = AnimationUtils.loadAnimation(ctx, R.anim.u);
    }

    public void setListener(LoadingListener cb) {
        listener = cb;
    }

    /**
     * Instance field initialisers run before the constructor body, so the handler exists before
     * any method can use it.
     */
    Handler handler = new LoadingHandler(this);

    public void setVisible(boolean visible) {
        manualMode = visible;
        animating = false;

        if (visible) {
            if (!showDefaultLogo()) {
                showView();
            }
            // Step 4 reaches the listener after 100 ms, and only when a listener was already set.
            notifyDelayed(4);
        } else {
            // With a cached ad, the overlay is shown as a timed show. getRemainingTime then counts
            // down from panel.getShowTime().
            if (panel.shouldShowAd() && panel.getCachedImage() != null) {
                showView();
                timedShow = true;
                durationMs = panel.getShowTime();
                startedAt = System.currentTimeMillis();
                showContent(false);
            } else {
                if (!showDefaultLogo()) {
                    showView();
                }
                notifyDelayed(4);
                shownAt = System.currentTimeMillis();
            }
        }

        animating = true;
    }

    private void notifyDelayed(int step) {
        if (listener != null && handler != null) {
            handler.postDelayed(new LoadingStepTask(this, step), 100L);
        }
    }

    public void detach() {
        if (container != null) {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
        }
    }

    public void dismiss() {
        dismissIfShown(false);
    }

    /**
     * Returns early when there is no container or no setVisible call is pending a dismiss.
     */
    public void dismissIfShown(boolean dismissed) {
        if (container == null || !animating) {
            return;
        }
        checkDelayedHide();
    }

    final void checkDelayedHide() {
        animating = false;
        int delay = -1;
        // The listener is asked for a delay only when the container is visible. A delay below 1
        // hides at once, so 0 and the default -1 skip the message. For example, 500 sends MSG_HIDE
        // after 500 ms.
        if (container != null && container.getVisibility() == View.VISIBLE && listener != null) {
            delay = listener.getDelayFor(autoHide);
        }
        if (delay < 1) {
            startHideCountdown();
        } else {
            handler.sendEmptyMessageDelayed(MSG_HIDE, delay);
        }
    }

    final void startHideCountdown() {
        // For example, a logo shown 1500 ms ago with the network available gets a 2500 ms
        // countdown that ticks every 400 ms. After 4000 ms or more it hides right away.
        if (shownAt != -1L && DownloadManager.isNetworkAvailable()) {
            long elapsed = System.currentTimeMillis() - shownAt;
            if (elapsed < 4000L) {
                countDownTimer = new HideCountdownTimer(this, 4000L - elapsed, 400L);
                countDownTimer.start();
            } else {
                hideNow();
            }
        } else {
            hideAnimated(!manualMode);
        }
    }

    /**
     * Marks the ad as shown, paints the ad image and reveals the content view. Click handlers are
     * bound only after the show animation ends, in ShowAnimationListener. With delay set, hideNow
     * runs after the panel's show time.
     */
    final void showContent(boolean delay) {
        panel.reportShow();
        View adView = container.findViewById(R.id.ed);
        adView.setBackgroundDrawable(panel.getAdImage());
        View contentView = container.findViewById(R.id.ee);
        contentView.setVisibility(View.VISIBLE);

        showAnimation.setAnimationListener(new ShowAnimationListener(this, contentView));
        adView.startAnimation(showAnimation);

        if (delay) {
            handler.postDelayed(new HideNowTask(this), panel.getShowTime());
        }
    }

    final void hideNow() {
        hideAnimated(true);
    }

    /**
     * Has no effect unless the container is visible. immediate plays the hide animation before
     * hideFinished, while false waits 1000 ms and calls hideFinished with no animation.
     */
    final void hideAnimated(boolean immediate) {
        if (container.getVisibility() == View.VISIBLE) {
            if (immediate) {
                hideAnimation.setAnimationListener(new HideAnimationListener(this));
                container.startAnimation(hideAnimation);
            } else {
                handler.postDelayed(new HideDelayTask(this), 1000L);
            }
        }
    }

    /**
     * Clears the ad background after hiding the container, then starts a background thread that
     * waits for the main activity before the dismiss callback.
     */
    final void hideFinished() {
        container.setVisibility(View.GONE);
        View adView = container.findViewById(R.id.ed);
        if (adView != null) {
            adView.setBackgroundDrawable(null);
        }
        waitForActivity();
    }

    private void waitForActivity() {
        new Thread(new ActivityWaitTask(this)).start();
    }

    /**
     * For example, a 3000 ms show started 1200 ms ago gives 1800. Past the end it returns 0, and
     * it returns -1 when no timed ad show is running.
     */
    public long getRemainingTime() {
        long remaining;
        if (timedShow) {
            remaining = durationMs - (System.currentTimeMillis() - startedAt);
            if (remaining < 0L) {
                remaining = 0L;
            }
        } else {
            remaining = -1L;
        }
        return remaining;
    }

    private void showView() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up a drawable named loading_logo at runtime, and getIdentifier gives 0 when none
     * exists. When found, it removes all the container's children and uses the logo as the
     * container background.
     */
    private boolean showDefaultLogo() {
        boolean shown = false;
        int logoRes = context.getResources().getIdentifier("loading_logo", "drawable", context.getPackageName());
        if (logoRes > 0) {
            container.removeAllViews();
            container.setBackgroundResource(logoRes);
            container.setVisibility(View.VISIBLE);
            shown = true;
        }
        return shown;
    }
}
