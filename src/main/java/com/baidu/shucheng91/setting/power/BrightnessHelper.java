/*
 * Stores the reader's keep-screen-on mode in the "setting" preferences and turns that mode into
 * the system screen-off timeout. The saved mode is used both as a timeout option, where 1 and 2
 * pick fixed timeouts, and as a keep-on test, where 3 means the screen stays on. The methods after
 * setScreenOffTimeout only forward to the earlier ones.
 */
package com.baidu.shucheng91.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.baidu.shucheng91.ApplicationInit;

/**
 * 屏幕常亮及超时设置
 */
public final class BrightnessHelper {

	/*
	 * 常亮模式，3 为保持常亮
	 */
	public static int defaultKeepScreenMode() {
		// Mode 1 is also the timeout option that timeoutForOption maps to the 5-minute timeout.
		return 1;
	}

	public static void applyDefaultKeepScreenOn() {
		saveKeepScreenOnMode(defaultKeepScreenMode());
	}

	public static int getKeepScreenOnMode() {
		SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// With nothing saved yet, this returns the default mode 1.
		return pref.getInt("keep_screen_on", defaultKeepScreenMode());
	}

	public static void saveKeepScreenOnMode(int mode) {
		SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("keep_screen_on", mode);
		// apply() writes to disk in the background, but the in-memory preferences change at once,
		// so getKeepScreenOnMode sees the new mode immediately.
		editor.apply();
	}

	/*
	 * 按选项返回屏幕超时时间：1 为 5 分钟，2 为 15 分钟，其他返回传入值
	 */
	public static int timeoutForOption(int option, int timeout) {
		switch (option) {
		default:
			break;
		case 1:
			// 0x493e0 is 300000 ms, the 5 minutes above, and 0xdbba0 below is 900000 ms; any other
			// option, such as 3, returns the passed timeout unchanged.
			timeout = 0x493e0;
			break;

		case 2:
			timeout = 0xdbba0;
			break;
		}
		return timeout;
	}

	public static void applyScreenTimeout(Context context, int option, int timeout) {
		// A null context skips the write without any signal.
		if (context != null) {
			setScreenOffTimeout(context, timeoutForOption(option, timeout));
		}
	}

	public static boolean isKeepScreenOnMode(boolean forceKeepOn) {
		return getKeepScreenOnMode() == 3 || forceKeepOn;
	}

	public static int getScreenOffTimeout(Context context) throws Settings.SettingNotFoundException {
		// Throws SettingNotFoundException when the system has no value for this key.
		return Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
	}

	public static void setScreenOffTimeout(Context context, int timeout) {
		try {
			Settings.System.putInt(context.getContentResolver(), "screen_off_timeout", timeout);
		} catch (Exception exception) {
			// Any failure of the write is only printed, so callers cannot tell that the timeout
			// was not changed.
			exception.printStackTrace();
		}

	}

	/** Names ReaderActivity and ClearDataTask use. */
	public static void reset() {
		applyDefaultKeepScreenOn();
	}

	public static int getReaderBrightness() {
		return getKeepScreenOnMode();
	}

	public static int saveSystemBrightness(Context context) throws Settings.SettingNotFoundException {
		// Returns the current screen-off timeout, which restoreSystemBrightness can later write
		// back.
		return getScreenOffTimeout(context);
	}

	public static void restoreSystemBrightness(Context context, int timeout) {
		setScreenOffTimeout(context, timeout);
	}

	public static void applyBrightness(Context context, int option, int timeout) {
		applyScreenTimeout(context, option, timeout);
	}
}
