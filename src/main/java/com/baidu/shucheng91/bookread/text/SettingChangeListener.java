/*
 * Callback object that the text viewer hands to the TTS settings. Each paging and timer method
 * works only when the read panel is idle. It opens a chapter by offset or by index and reports
 * whether the request was issued. The network check reports whether auto-reading or speech is
 * active.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.setting.tts.TtsSettingCallback;

class SettingChangeListener implements TtsSettingCallback {
    final TextViewerActivity activity;
    public boolean enabledA;
    public boolean enabledB;
    public ReadPosition pageScrollListener;
    public ReadPosition touchScrollListener;
    /**
     * Starts at -1, which means nothing has been applied, so the first call always sets the size.
     */
    private float lastTextSize;

    SettingChangeListener(TextViewerActivity activity) {
        this.activity = activity;
        this.enabledA = false;
        this.enabledB = false;
        this.lastTextSize = -1;
    }

    public boolean applyTextSize(float ratio) {
        // Skip when the ratio equals the last applied one
        if (!(this.lastTextSize > 0.0F) || !(Math.abs(ratio - this.lastTextSize) < 0.001)) {
            this.activity.setTextSize(ratio);
        }
        return true;
    }

    public boolean pageUp() {
        boolean r = false;
        // While the panel is busy the request is dropped and false is returned, so callers can
        // tell that nothing happened.
        if (!this.activity.readPanel.isBusy()) {
            // Offset 0 moves by no pages, with the last flag set.
            this.activity.openChapterByOffset(false, false, 0, false, true);
            r = true;
        }
        return r;
    }

    public boolean pageDown() {
        boolean r = false;
        if (!activity.readPanel.isBusy()) {
            // Opens by index 0, where pageUp opens by offset 0.
            activity.openChapterByIndex(false, 0, false, false, true);
            r = true;
        }
        return r;
    }

    @Override
    public boolean isTimerArmed() {
        boolean r = false;
        if (!activity.readPanel.isBusy()) {
            // Despite the name, this opens the chapter at index 1 whenever the panel is idle.
            activity.openChapterByIndex(false, 1, false, false, true);
            r = true;
        }
        return r;
    }

    @Override
    public boolean startTimedPlay() {
        boolean r = false;
        if (!activity.readPanel.isBusy()) {
            // Moves by offset 1 when the panel is idle.
            activity.openChapterByOffset(false, false, 1, false, true);
            r = true;
        }
        return r;
    }

    @Override
    public boolean isNetworkAvailable() {
        // True whenever auto-reading or speech is active, whatever the actual network state.
        return activity.readPanel.isAutoReading() || activity.isSpeaking();
    }
}
