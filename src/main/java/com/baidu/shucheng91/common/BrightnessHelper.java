/*
 * Turns a 0 to 255 brightness setting into a window brightness for an activity, applying the
 * device floors from BrightnessCompat. It also switches between system brightness and the app's
 * own or power-saving brightness.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.view.WindowManager;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.power.SavePower;
import com.nd.android.pandareaderlib.util.Logger;

public class BrightnessHelper {

	/**
	 * -1 passes through so the window uses the system brightness. Other values are clamped to
	 * 0..255 and divided by 255, so 128 gives about 0.502. The result is then raised to the device
	 * floor, or to 0.04 without support, so 5 (0.0196) becomes 0.04.
	 */
	private static float computeBrightness(final int brightness, boolean useAdjust) {
		float b;
		if(brightness == -1) {
			return -1;
		} else {
			int level = brightness;
			if(level > 255) {
				level = 255;
			} else if(level < 0) {
				level = 0;
			}

			b = ((float)level) / 255.0f;

			if(BrightnessCompat.getInstance().isBrightnessSupported()) {
				if(b < BrightnessCompat.getInstance().getMinBrightness()) {
					b = BrightnessCompat.getInstance().getMinBrightness();

				}

				if(useAdjust) {
					b = BrightnessCompat.getInstance().adjustBrightness(b);
				}
			} else {
				if(b < 0.04f) {
					b = 0.04f;
				}
			}
			return b;
		}
	}

	public static void setActivityBrightness(final Activity activity, int brightness) {
		if(activity != null) {
			try {
			    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
				attrs.screenBrightness = computeBrightness(brightness, true);
	            activity.getWindow().setAttributes(attrs);
			} catch(Exception e) {
				Logger.error(e);
			}
        }
	}

	public static void applyScreenPowerMode(Activity activity, boolean useSystem) {
	    if(useSystem) {
            setActivityBrightness(activity, -1);
        } else {
			// Records the current screen brightness before either branch changes it.
			SavePower.getInstance().saveBrightness(SavePower.getScreenBrightness(activity));

			if (SettingPrefs.getMode() == SavePower.MODE_SAVING) {
				SavePower.getSaver().applyScreenTimeout();
				SavePower.applySavingBrightness(activity);
			} else {
				SavePower.setBrightness(activity, SettingPrefs.getScreenBrightness());
			}

        }
    }

}
