/*
 * Hooks from the host that the TTS popup calls to start timed play or query state.
 */
package com.baidu.shucheng91.setting.tts;

public interface TtsSettingCallback {

    public boolean startTimedPlay();

    public boolean isTimerArmed();

    public boolean isNetworkAvailable();
}
