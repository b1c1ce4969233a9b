/*
 * Keeps an activity window's FLAG_KEEP_SCREEN_ON in line with the saved keep-screen-on mode and a
 * runtime keep-on flag. The window flag is set when the mode is 3 or the runtime flag is true, and
 * cleared otherwise. The constructor applies this once, and setKeepOn and refresh apply it again
 * only when the flag or the saved mode changes.
 */
package com.baidu.shucheng91.setting.power;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控制窗口的屏幕常亮标志
 */
public class WakeLockHelper {

	private int keepOnSetting;

	private Activity activity;

	private AtomicBoolean keepOnFlag;

	public WakeLockHelper(Activity act) {
		this.activity = act;
		init();
	}

	private void init() {
		keepOnSetting = BrightnessHelper.getKeepScreenOnMode();
		keepOnFlag = new AtomicBoolean(false);
		applyWindowFlags();
	}

	public void setKeepOn(boolean keepOn) {
		if (keepOnFlag != null) {
			// compareAndSet succeeds only on a real change, so passing the same value twice leaves
			// the window alone.
			if (keepOnFlag.compareAndSet(!keepOn, keepOn)) {
				applyWindowFlags();
			}
		}
	}

	public void refresh() {
		if (keepOnSetting != BrightnessHelper.getKeepScreenOnMode()) {
			keepOnSetting = BrightnessHelper.getKeepScreenOnMode();
			applyWindowFlags();
		}
	}

	synchronized private void applyWindowFlags() {
		if (activity != null) {
			boolean keepon = BrightnessHelper.isKeepScreenOnMode(keepOnFlag != null ? keepOnFlag.get() : false);
			if (keepon) {
				Window window = activity.getWindow();
				if (null != window) {
					window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			} else {
				Window window = activity.getWindow();
				if (null != window) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		}
	}

	public void setKeepScreenOn(boolean keepOn) {
		setKeepOn(keepOn);
	}

	public void update() {
		refresh();
	}
}
