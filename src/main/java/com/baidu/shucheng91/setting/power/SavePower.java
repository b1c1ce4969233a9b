/*
 * Holds the power-saving settings: day and night hour ranges with a brightness for each, a custom
 * and a manual brightness, and Wifi, timed-switch and night flags, loaded from and saved to the
 * "myPowerSetParams" preferences. One shared instance from getInstance picks a mode from the
 * current hour (0 day, 1 night, 2 the captured system state, 3 custom), and applyMode pushes that
 * mode's brightness to an activity. A static ModeSet captures the system brightness and Wifi state
 * the first time it is asked for. restore writes those back and drops the singleton, so the next
 * getInstance rereads the preferences. Parcelling carries only the hour ranges and the day and
 * night brightness.
 */
package com.baidu.shucheng91.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.ModeSet;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Date;

/**
 * 省电模式设置
 */
public class SavePower implements Parcelable {

	/**
	 * 白天开始时间
	 */
	private int dayStartHour = 8;
	/**
	 * 白天结束时间
	 */
	private int dayEndHour = 18;
	/**
	 * 白天亮度
	 */
	private int dayScreenLight = 0x3f;
	/**
	 * 夜晚开始时间
	 */
	private int nightStartHour = 18;
	/**
	 * 夜晚结束时间
	 */
	private int nightEndHour = 8;
	/**
	 * 夜晚亮度
	 */
	private int nightScreenLight = 0x60;

	/**
	 * 自定义亮度
	 */
	private int customLight = 0x38;
	/**
	 * 手动调试的实时亮度
	 */
	private int manualBrightness = 0x38;

	/**
	 * 是否开启Wifi
	 */
	private boolean wifiEnabled = true;

	/**
	 * 是否开启定时开关
	 */
	private boolean autoSwitch = false;

	/**
	 * 是否开启夜间模式
	 */
	private boolean nightMode = false;

	/**
	 * 正常模式
	 */
	public static int MODE_NORMAL = 0;

	/**
	 * 省电模式
	 */
	public static int MODE_POWER_SAVE = 1;

	/** Names the callers use for the two modes. */
	public static int DEFAULT_MODE = MODE_NORMAL;
	public static int SAVE_POWER_MODE = MODE_POWER_SAVE;
	public static int POWER_SAVING_MODE = MODE_POWER_SAVE;
	public static int MODE_SAVING = MODE_POWER_SAVE;
	public static int MODE_SAVE_POWER = MODE_POWER_SAVE;

	/**
	 * 当前模式
	 */
	private int currentMode = 2;

	/**
	 * 上一个模式
	 */
	private int lastMode = 2;

	/**
	 * loadPrefs and savePrefs use indexes 0 to 7 for the int settings and 10 to 12 for the
	 * booleans.
	 */
	private static String[] prefKeys = new String[] { "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10",
			"p11" , "p12" };

	private static Object lock = new Object();

	/**
	 * restore sets this back to null, so it can return to null after it has been created.
	 */
	volatile static SavePower instance = null;

	private static ModeSet modeSet;

	/**
	 * Creation happens under lock, so concurrent first calls build a single instance.
	 */
	public static SavePower getInstance() {
		synchronized (lock) {
			if (null == instance) {
				instance = new SavePower();
			}
		}
		return instance;
	}

	private SavePower() {
		// Each new instance starts from the last saved preferences.
		reload();
	}

	public void reload() {
		loadPrefs();
	}

	public void restore(Activity ctx, boolean screen, boolean wifi) {
		if (screen) {
			// Writes back the brightness captured by getModeSet, which is -1 if the system value
			// could not be read.
			applyBrightness(ctx, getModeSet().getScreenLight());
		}
		applyWifi(getModeSet().isWifiEnabled());
		// The next getInstance builds a fresh object from preferences, which discards unsaved
		// changes and resets the current mode to 2.
		instance = null;
	}

	private void loadPrefs() {
		SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("myPowerSetParams", Context.MODE_PRIVATE);
		this.dayStartHour = pref.getInt(prefKeys[0], 8);
		this.dayEndHour = pref.getInt(prefKeys[1], 18);
		this.dayScreenLight = pref.getInt(prefKeys[2], 0x3f);
		this.nightStartHour = pref.getInt(prefKeys[3], 18);
		this.nightEndHour = pref.getInt(prefKeys[4], 8);
		this.nightScreenLight = pref.getInt(prefKeys[5], 0x60);
		this.customLight = pref.getInt(prefKeys[6], 0x38);
		this.manualBrightness = pref.getInt(prefKeys[7], 0x38);
		this.wifiEnabled = pref.getBoolean(prefKeys[10], true);
		this.autoSwitch = pref.getBoolean(prefKeys[11], false);
		this.nightMode = pref.getBoolean(prefKeys[12], false);
	}

	public void savePrefs() {
		SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("myPowerSetParams", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(prefKeys[0], this.dayStartHour);
		edit.putInt(prefKeys[1], this.dayEndHour);
		edit.putInt(prefKeys[2], this.dayScreenLight);
		edit.putInt(prefKeys[3], this.nightStartHour);
		edit.putInt(prefKeys[4], this.nightEndHour);
		edit.putInt(prefKeys[5], this.nightScreenLight);
		edit.putInt(prefKeys[6], this.customLight);
		edit.putInt(prefKeys[7], this.manualBrightness);
		edit.putBoolean(prefKeys[10], this.wifiEnabled);
		edit.putBoolean(prefKeys[11], this.autoSwitch);
		edit.putBoolean(prefKeys[12], this.nightMode);
		// Setters only change fields; nothing is kept across instances until this runs.
		edit.apply();

	}

	/**
	 * 白天模式亮度
	 * 
	 * @return
	 */
	public int getDayScreenLight() {
		return dayScreenLight;
	}

	/**
	 * 设置白天亮度
	 * 
	 * @param dayScreenLight
	 */
	public void setDayScreenLight(int dayScreenLight) {
		this.dayScreenLight = dayScreenLight;
	}

	/**
	 * 省电模式亮度
	 * 
	 * @return
	 */
	public int getNightScreenLight() {
		return nightScreenLight;
	}

	/**
	 * 设置省电模式亮度
	 * 
	 * @param nightScreenLight
	 */
	public void setNightScreenLight(int nightScreenLight) {
		this.nightScreenLight = nightScreenLight;
	}

	/**
	 * 自定义模式亮度
	 * 
	 * @return
	 */
	public int getCustomLight() {
		return customLight;
	}

	/**
	 * 设置自定义亮度
	 * 
	 * @param customLight
	 */
	public void setCustomLight(int customLight) {
		this.customLight = customLight;
	}

	/**
	 * 设置手动调整亮度
	 * 
	 * @param ctx
	 * @param value
	 */
	public void setManualBrightness(Activity ctx, int value) {
		this.manualBrightness = value;
		// The value is applied at once but only stored in the field, so savePrefs must run to keep
		// it.
		applyBrightness(ctx, this.manualBrightness);
	}

	/**
	 * 是否开启Wifi
	 * 
	 * @return
	 */
	public boolean isAutoBrightness() {
		return wifiEnabled;
	}

	/**
	 * 设置wifi开关
	 */
	public boolean setWifiEnabled(boolean open) {
		this.wifiEnabled = open;
		// The result comes from applyWifi, so true can also mean that nothing was changed.
		return applyWifi(this.wifiEnabled);
	}

	/**
	 * 读取系统亮度
	 * 
	 * @param ctx
	 * @return
	 */
	public static int readSystemBrightness(Context ctx) {
		try {
			return Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			Logger.e(e);
		}
		// Callers receive -1 as if it were a brightness when the system value cannot be read.
		return -1;
	}

	public static void applyBrightness(Activity act, int light) {
		// Goes through com.baidu.shucheng91.common.BrightnessHelper, a different class from the
		// BrightnessHelper in this package.
		com.baidu.shucheng91.common.BrightnessHelper.setActivityBrightness(act, light);
	}

	/**
	 * 手动设置屏幕亮度
	 * 
	 * @param act
	 * @param light
	 */
	public static void setScreenBrightness(Activity act, int light) {
		applyBrightness(act, light);
	}

	public static boolean isWifiOn() {
		return ((WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	public boolean applyWifi(boolean enable) {
		WifiManager wifi = (WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE);
		// Only switching Wifi off is acted on: true returns true without touching the radio, and
		// false returns true when Wifi is already off. setWifiEnabled(false) runs only when Wifi
		// is on, and its result is returned.
		if (enable) {
			enable = true;
		} else {
			if (wifi.isWifiEnabled()) {
				enable = wifi.setWifiEnabled(enable);
			} else {
				enable = true;
			}
		}
		return enable;
	}

	private boolean isInRange(int startHour, int endHour, int targetHour) {
		boolean result = false;
		if (endHour > startHour) {
			// The end hour is exclusive: for the day range 8 to 18, hour 8 gives true and hour 18
			// gives false.
			result = targetHour >= startHour && targetHour < endHour;
		} else {
			// A range that wraps past midnight, such as 18 to 8, is everything outside [end,
			// start). Hour 22 gives !(22>=8 && 22<18) = true, and hour 10 gives false. Equal start
			// and end hours also land here and match every hour.
			result = !(targetHour >= endHour && targetHour < startHour);
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only six fields go into the Parcel; the brightness values other than day and night, and
		// the flags, are not written.
		Bundle bundle = new Bundle();
		bundle.putInt("dayStartHour", this.dayStartHour);
		bundle.putInt("dayEndHour", this.dayEndHour);
		bundle.putInt("nightStartHour", this.nightStartHour);
		bundle.putInt("nightEndHour", this.nightEndHour);
		bundle.putInt("dayScreenLight", this.dayScreenLight);
		bundle.putInt("nightScreenLight", this.nightScreenLight);
		dest.writeBundle(bundle);
	}

	SavePower(Parcel in) {
		// Reads the same six keys back. The other fields keep their initializers, because this
		// constructor does not call reload.
		Bundle bundle = in.readBundle();
		this.dayStartHour = bundle.getInt("dayStartHour");
		this.dayEndHour = bundle.getInt("dayEndHour");
		this.nightStartHour = bundle.getInt("nightStartHour");
		this.nightEndHour = bundle.getInt("nightEndHour");
		this.dayScreenLight = bundle.getInt("dayScreenLight");
		this.nightScreenLight = bundle.getInt("nightScreenLight");
	}

	public static final Parcelable.Creator CREATOR = new SavePowerCreator();

	public void forceCustomMode() {
		// Mode 3 holds until resolveMode runs, because refreshMode and getCurrentMode leave it
		// alone.
		currentMode = 3;
	}

	public void resolveMode() {
		if (currentMode == 3) {
			// Day is tested first, so an hour inside both ranges gives mode 0, and an hour inside
			// neither gives 2. With the defaults, 8 to 18 covers 8 to 17 and 18 to 8 covers the
			// rest, so 2 never occurs.
			if (isInRange(dayStartHour, dayEndHour, new Date(System.currentTimeMillis()).getHours())) {
				currentMode = 0;
			} else if (isInRange(nightStartHour, nightEndHour, new Date(System.currentTimeMillis()).getHours())) {
				currentMode = 1;
			} else {
				currentMode = 2;
			}
		}
	}

	public void refreshMode() {
		// Uses the same choice as resolveMode, but for every mode except 3.
		if (currentMode != 3) {
			if (isInRange(dayStartHour, dayEndHour, new Date(System.currentTimeMillis()).getHours())) {
				currentMode = 0;
			} else if (isInRange(nightStartHour, nightEndHour, new Date(System.currentTimeMillis()).getHours())) {
				currentMode = 1;
			} else {
				currentMode = 2;
			}
		}
	}

	public static ModeSet getModeSet() {
		if (null == modeSet) {
			// The double check under the class lock captures the system brightness and Wifi state
			// once, on first use. They stay until setModeSet replaces them.
			synchronized (SavePower.class) {
				if (null == modeSet) {
					modeSet = new ModeSet();
					modeSet.setScreenLight(readSystemBrightness(ApplicationInit.appContext));
					modeSet.setWifiEnabled(isWifiOn());
				}
			}
		}
		return modeSet;
	}

	public static void setModeSet(ModeSet modeSet) {
		SavePower.modeSet = modeSet;
	}

	public void applyMode(Activity act) {

		// Brightness changes only when currentMode differs from lastMode. Both start at 2, so a
		// fresh instance whose mode stays 2 changes nothing. Values outside 0 to 3 match no case.
		if (this.lastMode != this.currentMode) {
			switch (currentMode) {
			case 0:
				setManualBrightness(act, dayScreenLight);
				break;
			case 1:
				setManualBrightness(act, nightScreenLight);
				break;
			case 2:
				setManualBrightness(act, getModeSet().getScreenLight());
				break;
			case 3:
				setManualBrightness(act, customLight);				
				break;
			}
		}
	}

	public static void applyCurrentMode(Activity act) {
		getInstance().applyMode(act);
	}

	public int getCurrentMode() {
		// Recomputes the time-based mode first, so the result follows the clock unless mode 3 was
		// forced.
		refreshMode();
		return currentMode;
	}

	public static SavePower getSaver() {
		return getInstance();
	}

	public void reset() {
		reload();
	}

	public void save() {
		savePrefs();
	}

	public void apply(Activity ctx, boolean screen, boolean wifi) {
		restore(ctx, screen, wifi);
	}

	public int getPowerMode() {
		return getCurrentMode();
	}

	/** Brightness slots of the day (0), night (1) and custom (3) states. */
	public int getFirstBrightness() {
		return getDayScreenLight();
	}

	public void setFirstBrightness(int light) {
		setDayScreenLight(light);
	}

	public int getSecondBrightness() {
		return getNightScreenLight();
	}

	public void setSecondBrightness(int light) {
		setNightScreenLight(light);
	}

	public int getThirdBrightness() {
		return getCustomLight();
	}

	public void setThirdBrightness(int light) {
		setCustomLight(light);
	}

	/**
	 * Makes the given mode the current one and applies its Wifi setting; the brightness of the
	 * mode is set per activity by applyMode.
	 */
	public void applyPowerMode(int mode) {
		// The mode is stored without a range check; its brightness is applied only when applyMode
		// runs for an activity.
		currentMode = mode;
		applyWifi(wifiEnabled);
	}

	/** Records a system brightness read as the one to restore. */
	public void saveBrightness(int light) {
		// Replaces the brightness that restore and mode 2 use, creating the ModeSet first if
		// needed.
		getModeSet().setScreenLight(light);
	}

	/** Applies the screen timeout of the saved keep-screen-on option. */
	public void applyScreenTimeout() {
		int timeout;
		try {
			timeout = BrightnessHelper.getScreenOffTimeout(ApplicationInit.appContext);
		} catch (Settings.SettingNotFoundException e) {
			Logger.e(e);
			// When the system has no timeout value, the timeout is left as it is.
			return;
		}
		// The saved keep-screen-on mode serves as the option: 1 sets 5 minutes, 2 sets 15 minutes,
		// and any other mode writes the current timeout back unchanged.
		BrightnessHelper.applyScreenTimeout(ApplicationInit.appContext,
				BrightnessHelper.getKeepScreenOnMode(), timeout);
	}

	public static int getScreenBrightness(Context ctx) {
		return readSystemBrightness(ctx);
	}

	public static int readState(Context ctx) {
		return readSystemBrightness(ctx);
	}

	public static void setBrightness(Activity act, int light) {
		setScreenBrightness(act, light);
	}

	public static void applySavingBrightness(Activity act) {
		applyCurrentMode(act);
	}

	public static void applySavePower(Activity act) {
		applyCurrentMode(act);
	}

	public static ModeSet captureSystemSet() {
		return getModeSet();
	}

	public static ModeSet getSystemSet() {
		return getModeSet();
	}

	public static ModeSet getState() {
		return getModeSet();
	}

	public static void restoreSystemSet(ModeSet modeSet) {
		setModeSet(modeSet);
	}
}
