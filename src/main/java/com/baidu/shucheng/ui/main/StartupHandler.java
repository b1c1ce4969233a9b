/*
 * Handler whose every message picks one of two startup paths: the guide when the wizard is enabled
 * and the guide code changed, else storage setup in the background. Both paths end with message
 * 1099 to the activity; the guide path sends it at once, without storage setup, then launches the
 * guide for result with request code 1220.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.common.guide.GuidePreferences;
import com.baidu.shucheng91.common.guide.ShelfGuideLauncher;

class StartupHandler extends Handler {
    final MainActivity activity;

    StartupHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean shouldShowGuide;
        super.handleMessage(msg);
        if (AdaptConfig.getInstance().isWizardEnabled() && GuidePreferences.getInstance().isCodeChanged()) {
            shouldShowGuide = true;
        } else {
            shouldShowGuide = false;
        }
        if (shouldShowGuide) {
            this.activity.handleMessage(1099);
            ShelfGuideLauncher.launchGuideForResult(this.activity, 1220);
            return;
        }
        // CreateFileTask sends 1099 itself once storage setup finishes.
        new CreateFileTask(this).execute(new Void[0]);
    }
}
