/*
 * Turns orientation messages 1 and 2 into lock-panel display and a 3-second timer that posts
 * message 0 to pageHandler. It also updates the static screenLocked and touchEnabled flags, which
 * gate whether the next message shows the panel again.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Timer;

class ComicOrientationHandler extends Handler {

    final ComicActivity activity;

    ComicOrientationHandler(ComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1 shows the panel only when the read-screen setting is 1 and both flags are
        // true. It then always sets screenLocked true and touchEnabled false, so a repeated 1 does
        // nothing more until a 2 re-enables touch.
        if (message.what == 1) {
            if (activity.settingContent != null
                    && SettingPrefs.getReadScreenSet() == 1
                    && ComicActivity.screenLocked && ComicActivity.touchEnabled) {
                Logger.error("isLANDSCAPE");
                activity.showLockPanel(false);
                if (activity.hideTimer != null) {
                    activity.hideTimer.cancel();
                }
                // Any pending timer is cancelled and replaced, so only the latest 3-second task is
                // scheduled.
                activity.hideTimer = new Timer();
                activity.hideTimer.schedule(new LandscapeLockTask(this), 3000L);
            }
            ComicActivity.screenLocked = true;
            ComicActivity.touchEnabled = false;
        }
        // Message 2 needs setting 0, screenLocked true and touchEnabled false, which is the state
        // that message 1 leaves behind.
        if (message.what == 2) {
            if (activity.settingContent != null
                    && SettingPrefs.getReadScreenSet() == 0
                    && ComicActivity.screenLocked && !ComicActivity.touchEnabled) {
                activity.showLockPanel(false);
                if (activity.hideTimer != null) {
                    activity.hideTimer.cancel();
                }
                activity.hideTimer = new Timer();
                activity.hideTimer.schedule(new PortraitLockTask(this), 3000L);
            }
            // Only touchEnabled is changed here; screenLocked stays as it was.
            ComicActivity.touchEnabled = true;
        }
    }
}
