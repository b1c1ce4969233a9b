/*
 * Reader screen that remembers the system brightness once while in the foreground, applies the
 * reader's own brightness, and writes the remembered value back when paused. An AtomicBoolean
 * marks that a saved value is waiting to be restored, which pairs each save with one restore.
 */
package com.baidu.shucheng91;

import android.os.Bundle;

import com.baidu.shucheng91.setting.power.BrightnessHelper;
import com.baidu.shucheng91.setting.power.WakeLockHelper;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderActivity extends SuperViewerActivity {
    /**
     * 退出阅读器时是否需要恢复亮度设置
     */
    private AtomicBoolean brightnessSaved;
    /**
     * 保存阅读器切换时的系统亮度设置
     */
    private int savedBrightness;

    private WakeLockHelper powerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brightnessSaved = new AtomicBoolean(false);
        powerHelper = new WakeLockHelper(this);
    }

    private void saveSystemBrightness() {
        try {
            if (brightnessSaved != null) {
                // compareAndSet saves only on the first resume after a restore. A second onResume
                // without onPause therefore cannot overwrite the saved system value with the
                // reader brightness already applied.
                if (brightnessSaved.compareAndSet(false, true)) {
                    savedBrightness = BrightnessHelper.saveSystemBrightness(this);
                }
            }
        } catch (Exception e) {
            // A failed save clears the flag, so applyReaderBrightness skips its work and
            // restoreBrightness does not write back a value that was never read.
            if (brightnessSaved != null) {
                brightnessSaved.compareAndSet(true, false);
            }
            Logger.e(e);
        }
    }

    private void restoreBrightness() {
        if (brightnessSaved != null) {
            // Restores at most once per save; a pause with nothing saved does nothing.
            if (brightnessSaved.compareAndSet(true, false)) {
                BrightnessHelper.restoreSystemBrightness(this, savedBrightness);
            }
        }
    }

    /**
     * Acts only while a system value is saved. It passes that value to BrightnessHelper alongside
     * the reader brightness, then lets powerHelper update.
     */
    public void applyReaderBrightness() {
        if (brightnessSaved != null) {
            if (brightnessSaved.get()) {
                int brightness = BrightnessHelper.getReaderBrightness();
                BrightnessHelper.applyBrightness(this, brightness, savedBrightness);
                if (powerHelper != null) {
                    powerHelper.update();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        // SuperViewerActivity's onResume applies its brightness settings first; the steps below
        // run after it.
        super.onResume();
        // Must run before applyReaderBrightness, which does nothing until the flag is set.
        saveSystemBrightness();
        applyReaderBrightness();
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setKeepScreenOn(boolean keepOn) {
        if (powerHelper != null) {
            powerHelper.setKeepScreenOn(keepOn);
        }
    }
}
