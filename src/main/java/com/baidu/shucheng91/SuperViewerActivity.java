/*
 * Base for viewer screens, built on the sliding-back activity with sliding turned off. It logs a
 * page-start event and owns a DrawableLoader from onCreate until onDestroy. On each resume it
 * applies brightness from the settings. The eyestrain check is scheduled on resume and its timer
 * stopped on pause.
 */
package com.baidu.shucheng91;

import android.os.Bundle;

import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.common.BrightnessHelper;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.util.LoadingWindow;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

public abstract class SuperViewerActivity extends SlidingBackActivity {

    protected DrawableLoader drawableLoader;

    public SuperViewerActivity() {
        // Runs before onCreate, so no layout exists yet; the stored flag makes the layout start
        // with sliding disabled.
        setSlidingEnabled(false);
    }

    protected void logPageStart() {
        StatsAgent.onEvent(this, "reader_pageStart");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageStart();
        drawableLoader = new DrawableLoader();
    }

    @Override
    protected void processWaiting(LoadingWindow progress) {
        if (progress != null) {
            progress.setSpinnerDrawable(R.drawable.df);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SettingPrefs.isFollowSystemBrightness()) {
            // The follow-system setting takes priority and skips the SavePower branch entirely.
            BrightnessHelper.setActivityBrightness(this, -1);
        } else {
            // Refreshes the shared SavePower state from stored values before choosing between
            // save-power mode and the fixed screen brightness.
            SavePower.getState().update(SavePower.readState(this));

            int mode = SettingPrefs.getMode();
            if (mode == SavePower.MODE_SAVE_POWER) {
                SavePower.getInstance().reset();

                SavePower.applySavePower(this);
            } else {
                SavePower.applyBrightness(this, SettingPrefs.getScreenBrightness());
            }
        }

        // Checks are rescheduled on every resume unless paused; onPause stops the timer again.
        if (!EyestrainManager.getPaused()) {
            EyestrainManager.scheduleCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EyestrainManager.stopTimer();
    }

    public DrawableLoader getDrawablePullover() {
        return drawableLoader;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. The field is then set to null, so getDrawablePullover
        // returns null after destruction.
        if (drawableLoader != null) {
            drawableLoader.release();
            drawableLoader.clearCache();
            drawableLoader.cancelAll();
            drawableLoader = null;
        }
        super.onDestroy();
    }

}
