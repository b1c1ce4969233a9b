/*
 * Shows a full-screen splash ad as a window over the app and removes it again. show builds the
 * layout and ad view only while the app is in the foreground and no splash view exists, adds the
 * window only when the ad view reports an ad, and schedules dismissal through SplashHandler. The
 * close button sends the same message at once. show and dismiss synchronize on the window manager
 * and keep splashView and shown in step, so a second dismiss finds splashView null and only clears
 * shown.
 */
package com.baidu.shucheng.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.dq.advertise.types.AdSlot;
import com.baidu.dq.advertise.types.OpenMode;
import com.baidu.dq.advertise.ui.BCSplashAdView;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

public class SplashAdManager {
    /**
     * Uses the constructing thread's looper; any message it gets calls dismiss.
     */
    Handler handler = new SplashHandler(this);
    private Context context;
    private View splashView;
    private boolean shown;
    private WindowManager windowManager;

    public SplashAdManager(Context context) {
        this.context = context;
        this.shown = false;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        if (ActivityStackManager.isAppInForeground()) {
            try {
                synchronized (this.windowManager) {
                    // A second show while the view is up does nothing.
                    if (this.splashView == null) {
                        this.splashView = View.inflate(this.context, R.layout.splash_ad_layout, null);
                        BCSplashAdView splashAdView = new BCSplashAdView(this.context,
                                "", AdSlot.SPLASH,
                                CommonUtils.getScreenHeight(this.context),
                                CommonUtils.getScreenWidth(this.context),
                                OpenMode.SDKBROWSER);
                        splashAdView.setBCAdCallBack(new SplashAdCallback(this));
                        // Full-screen application window that takes no key focus and lets touches
                        // outside it pass on; TRANSLUCENT lets transparent parts show the app
                        // below.
                        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                PixelFormat.TRANSLUCENT);
                        if (splashAdView.isAdAvailable()) {
                            View closeView = this.splashView.findViewById(R.id.splash_close);
                            ((ViewGroup) this.splashView).addView(splashAdView);
                            this.splashView.setVisibility(View.VISIBLE);
                            closeView.setOnClickListener(new SplashCloseListener(this));
                            // Raised after the ad view is added so the close button stays above
                            // it.
                            closeView.bringToFront();
                            this.windowManager.addView(this.splashView, windowParams);
                            // Auto-dismiss after two seconds unless the close button dismisses
                            // first.
                            this.handler.sendEmptyMessageDelayed(0, 2000);
                            AdLoader.reportAdShow("", AdPosition.SPLASH.positionId);
                            this.shown = true;
                        } else {
                            // Without an available ad the inflated view is dropped, so a later
                            // show builds it again.
                            this.splashView = null;
                            this.shown = false;
                        }
                    }
                }
            } catch (Throwable e) {
                // Failures while inflating, creating the ad view or adding the window are only
                // logged.
                Logger.e(e);
            }
        }
    }

    /**
     * Hides and removes the window if one exists, then forgets the view so a later show builds a
     * new one; a removeView failure, such as a view never attached, is logged and the reference
     * still cleared.
     */
    public void dismiss() {
        try {
            synchronized (this.windowManager) {
                if (this.splashView != null) {
                    try {
                        this.splashView.setVisibility(View.INVISIBLE);
                        this.windowManager.removeView(this.splashView);
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                    this.splashView = null;
                }
                this.shown = false;
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
