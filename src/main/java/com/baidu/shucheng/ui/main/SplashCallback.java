/*
 * Splash listener that ties the loading screen to the home fragment. Ticks pass their delay on to
 * the fragment's root visibility. Dismissal handles push and last-read launches, then reveals the
 * home root, detaches the guide view, sets the window background and resumes the shelf helper.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng91.loading.LoadingListener;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.common.LastReadOpener;

class SplashCallback implements LoadingListener {
    final MainActivity activity;

    SplashCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public int getDelayFor(boolean wasFullscreenAd) {
        // Uses the guide view's remaining time whatever the argument, with negatives clamped to 0.
        long delay = this.activity.guideView.getRemainingTime();
        return delay >= 0 ? (int) delay : 0;
    }

    @Override
    public void onLoadingTick(int delay) {
        HomeFragment homeFragment = this.activity.getHomeFragment();
        if (homeFragment != null) {
            homeFragment.setRootVisibility(delay);
        }
    }

    @Override
    public void onLoadingDismissed() {
        try {
            // Push launches refresh data; otherwise the last read book reopens only if the
            // preference asks and neither a splash guide nor a link launch happened.
            if (this.activity.isPushLaunch(this.activity.getIntent())) {
                this.activity.refreshData();
            } else if (SettingPrefs.isNeedOpenLastRead() && !this.activity.splashGuideShown && !this.activity.openedFromLink) {
                new LastReadOpener(this.activity).openLastRead();
            }
        } finally {
            this.activity.resetHomeFlag(this.activity.getIntent());
        }
        HomeFragment homeFragment = this.activity.getHomeFragment();
        // Without a fragment, the guide view stays attached and the container reference is kept.
        if (homeFragment != null) {
            homeFragment.setRootVisibility(0);
            this.activity.guideView.detach();
            this.activity.fragmentContainer = null;
        }
        // The window background change runs 50 ms later on resumeHandler.
        this.activity.resumeHandler.postDelayed(new WindowBackgroundRunnable(this), 50);
        if (this.activity.shelfHelper != null) {
            this.activity.shelfHelper.onResume();
        }
    }
}
