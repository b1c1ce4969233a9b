/*
 * Static accessors for reader and app settings kept in SharedPreferences files: "setting", "font",
 * "action", "rollstyle" and one file per roll-speed style. Getters fall back to a default when a
 * key is missing, and several clamp stored values; setters either reject or clamp out-of-range
 * input. Derived values such as line spacing, padding and roll delay combine the format type, the
 * page-turning mode and the header and footer flags. resetSettings removes keys so that the
 * getters' defaults come back. The static fields load when the class is first used, so
 * ApplicationInit.appContext must already be set.
 */
package com.baidu.shucheng91.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.pandareader.engine.curl.AbstractPageTurn;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.FeatureConfig;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ReadSettingUtils;

import java.io.InputStream;

public class SettingPrefs {
	/**
	 * Cleared by resetInstance; the next getInstance builds a new one and reads density again.
	 */
	private static SettingPrefs instance = null;
	/**
	 * Filled in the static initializer, so a null appContext at first use makes class
	 * initialization fail.
	 */
	private static SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	private static SharedPreferences fontSp = ApplicationInit.appContext.getSharedPreferences("font", Context.MODE_PRIVATE);
	private static SharedPreferences actionSp = ApplicationInit.appContext.getSharedPreferences("action",
			Context.MODE_PRIVATE);

	/**
	 * Set only inside getInstance; until it is first called, getDensityDpi returns 0.
	 */
	private static float density;
	private static int densityDpi;

	/**
	 * Indexed by format types 0 to 3 and given in dp; for example, index 1 is 22.5 dp before
	 * dpToPxRounded. Format 4 uses the customized values instead.
	 */
	private static final float lineSpacingValues[] = { 21 * 1.5f, 15 * 1.5f, 10 * 1.5f, 25 / 2.0f };
	private static final float paragraphSpacingValues[] = { 13 / 2.0f, 3 * 1.5f, 2 * 1.5f, 5 / 2.0f };

	/**
	 * Index is the page-turn style; each name is a separate preference file holding its own "num"
	 * speed.
	 */
	private static final String[] rollSpeedPrefNames = new String[] { "rollSpeedPixelMode",
			"rollSpeedPageTotalMode", "rollSpeedPageScanMode" };

	/**
	 * Minimum and maximum of the roll delay for each page-turn style, used by getRollSpeedDelay.
	 */
	private static int[][] rollSpeedRanges = { { 1, 100 }, { 4000, 40000 }, { 4000, 40000 } };

	// 重置设置
	public void resetSettings() {
		// Keys are removed rather than overwritten, so their getters return defaults on the next
		// read; apply writes in the background.
		SharedPreferences.Editor fontSpEditor = fontSp.edit();
		fontSpEditor.remove("fontStyleDayMode");
		fontSpEditor.remove("fontStyleNightMode");
		fontSpEditor.apply();

		SharedPreferences.Editor editor = sp.edit();
		editor.remove("eyestrain_cumulate");
		editor.remove("sort");
		editor.remove("folder_site");
		editor.remove("read_screen_set");
		editor.remove("styleIndex");
		editor.remove("screenBrightness");
		editor.remove("follow_system_brightness");
		editor.remove("pageturningMode");
		editor.remove("eye_protect");
		editor.remove("customizedVSpace");
		editor.remove("customizedHSpace");
		editor.remove("customizedParagraphSpace");
		editor.remove("customizedLeftRightPadding");
		editor.remove("customizedTopBottomPadding");
		editor.remove("format_type");
		editor.remove("is_day_mode");
		editor.remove("font_size");
		editor.remove("mode");
		editor.remove("isAutoSplitChapter");
		editor.remove("isPageTurnningAnimation");
		editor.remove("support_volume_turn_page");
		editor.remove("isNeedOpenLastRead");
		editor.remove("isScreenControl");
		editor.remove("isChapterNameControl");
		editor.remove("isReadDetailControl");
		editor.remove("pageTurnAlwaysTurnNext");
		editor.remove("defaultNoteColor");
		editor.remove("isNeedLastRead");
		editor.remove("first_line_indent");
		editor.remove("is_default_bg_on_epub");
		editor.apply();

		// Clears the page-turn style and then the speed stored for each roll style.
		SharedPreferences.Editor spEditor = ApplicationInit.appContext.getSharedPreferences("rollstyle",
				Context.MODE_PRIVATE).edit();
		spEditor.remove("page_turn_style_v2");
		spEditor.apply();

		for (String prefName : rollSpeedPrefNames) {
			spEditor = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
			spEditor.remove("num");
			spEditor.apply();
		}

		editor = actionSp.edit();
		editor.remove("isKeepOneLine");
		editor.apply();

		ReadSettingUtils.setLevel(ApplicationInit.appContext, 2);
		ReadSettingUtils.setPrimaryEnabled(ApplicationInit.appContext, false);
		ReadSettingUtils.setSecondaryEnabled(ApplicationInit.appContext, false);

		ThemeStore.resetTheme();
	}

	public static void resetInstance() {
		instance = null;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and set density once.
	 */
	public static synchronized SettingPrefs getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new SettingPrefs();
			density = ApplicationInit.appContext.getResources().getDisplayMetrics().density;
			densityDpi = ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
			return instance;
		}
	}

	/**
	 * Returns null when the asset cannot be opened; the caller owns the stream and must close it.
	 */
	public static InputStream getNonePictureStream() {
		InputStream in = null;
		try {
			in = ApplicationInit.appContext.getAssets().open("images/none_picture.png");
		} catch (Exception e) {
			Logger.e(e);
		}
		return in;
	}

	public static int getDensityDpi() {
		return densityDpi;
	}

	public static int getFontSize() {
		// Stored values are clamped to 12..60 on read, so 70 reads as 60 and 8 reads as 12.
		int fontSize = sp.getInt("font_size", 18);
		if (fontSize > 60) {
			fontSize = 60;
		} else if (fontSize < 12) {
			fontSize = 12;
		}
		return fontSize;
	}

	public static int getLargerFontSize() {
		// Example: font size 58 gives 62, which is capped at 60.
		int fontSize = getFontSize() + 4;
		if (fontSize > 60) {
			fontSize = 60;
		}
		return fontSize;
	}

	public static void setFontSize(int fontSize) {
		// Values outside 12..60 are dropped silently, leaving the old size.
		if (fontSize < 12 || fontSize > 60) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("font_size", fontSize);
		editor.apply();
	}

	public static boolean isDayMode() {
		return sp.getBoolean("is_day_mode", true);
	}

	public static void setDayMode(boolean dayMode) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_day_mode", dayMode);
		editor.apply();
	}

	public static int getFormatType() {
		int formatType = sp.getInt("format_type", 3);
		// Valid types are 0 to 4; anything else, including a corrupt stored value, reads as 3.
		return formatType > 4 || formatType < 0 ? 3 : formatType;
	}

	public static void setFormatType(int formatType) {
		if (formatType > 4 || formatType < 0) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("format_type", formatType);
		editor.apply();
	}

	public static void setCustomizedHSpace(int size) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("customizedHSpace", size);
		editor.apply();
	}

	public static int getCustomizedHSpace() {
		return sp.getInt("customizedHSpace", 2);
	}

	public static int getEffectiveHSpace() {
		// The customized value counts only in format 4; every other format uses 2.
		return (getFormatType() == 4) ? getCustomizedHSpace() : 2;
	}

	public static void setCustomizedVSpace(int size) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("customizedVSpace", size);
		editor.apply();
	}

	public static int getCustomizedVSpace() {
		return sp.getInt("customizedVSpace", 20);
	}

	public static int getLineSpacing() {
		int index = getFormatType();
		// Example: format 1 yields dpToPxRounded(22.5); format 4 returns the stored
		// customizedVSpace as it is, with no dp conversion.
		return index == 4 ? getCustomizedVSpace() : CommonUtils.dpToPxRounded(lineSpacingValues[index]);
	}

	public static void setCustomizedParagraphSpace(int size) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("customizedParagraphSpace", size);
		editor.apply();
	}

	public static int getCustomizedParagraphSpace() {
		return sp.getInt("customizedParagraphSpace", 5);
	}

	public static int getParagraphSpace() {
		int index = getFormatType();
		// Same scheme as getLineSpacing: format 0 yields dpToPxRounded(6.5), format 4 the stored
		// value.
		return index == 4 ? getCustomizedParagraphSpace() : CommonUtils.dpToPxRounded(paragraphSpacingValues[index]);
	}

	public static void setCustomizedLeftRightPadding(int size) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("customizedLeftRightPadding", size);
		editor.apply();
	}

	public static int getCustomizedLeftRightPadding() {
		return sp.getInt("customizedLeftRightPadding", 18);
	}

	public static int getLeftRightPadding() {
		int padding = 0;
		if (isPageTurnAnimated()) {
		}
		// The result is 18 unless format 4 selects the customized value.
		if (getFormatType() == 4) {
			padding += getCustomizedLeftRightPadding();
		} else {
			padding += 18;
		}

		return padding;
	}

	public static void setCustomizedTopBottomPadding(int size) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("customizedTopBottomPadding", size);
		editor.apply();
	}

	public static int getCustomizedTopBottomPadding() {
		return sp.getInt("customizedTopBottomPadding", 10);
	}

	public static int getTopPadding() {
		// Example: with the chapter-name flag on in format 2 the result is 38; with it off in
		// vertical page-turn mode it is 0; with it off otherwise in format 4 it is just the
		// customized value.
		int padding = 0;
		if (isChapterNameControl()) {
			padding += (28 + 0);
		} else if (isPageTurnAnimated()) {
			return padding;
		}
		if (getFormatType() == 4) {
			padding += getCustomizedTopBottomPadding();
		} else {
			padding += 10;
		}
		return padding;
	}

	public static int getBottomPadding() {
		// Mirrors getTopPadding, with isReadDetailControl adding the 28.
		int padding = 0;
		if (isReadDetailControl()) {
			padding += (28 + 0);
		} else if (isPageTurnAnimated()) {
			return padding;
		}
		if (getFormatType() == 4) {
			padding += getCustomizedTopBottomPadding();
		} else {
			padding += 10;
		}
		return padding;
	}

	public static void setEyeProtect(boolean isEyeProtect) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("eye_protect", isEyeProtect);
		editor.apply();
	}

	public static boolean isEyeProtect() {
		return sp.getBoolean("eye_protect", false);
	}

	public static int getPageTurningMode() {
		return sp.getInt("pageturningMode", 1);
	}

	public static void setPageTurningMode(int pageTurningMode) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("pageturningMode", pageTurningMode);
		editor.apply();
	}

	public static boolean isPageTurnAnimated() {
		// Read from pageturningMode, which defaults to 1 when unset.
		return AbstractPageTurn.isVerticalMode(getPageTurningMode());
	}

	public static boolean isSlideMode() {
		return AbstractPageTurn.isHorizontalMode(getPageTurningMode());
	}

	public static boolean isFollowSystemBrightness() {
		return sp.getBoolean("follow_system_brightness", true);
	}

	public static void setFollowSystemBrightness(boolean isFollowSystemBrightness) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("follow_system_brightness", isFollowSystemBrightness);
		editor.apply();
	}

	public static int getScreenBrightness() {
		// Neither this getter nor its setter checks the range.
		return sp.getInt("screenBrightness", 70);
	}

	public static void setScreenBrightness(int brightness) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("screenBrightness", brightness);
		editor.apply();
	}

	public static void setLastShareTime(long time) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("lastShareTime", time);
		editor.apply();
	}

	public static long getLastSignTime() {
		return sp.getLong("lastSignTime", 0);
	}

	public static void setHaveUploadParty(boolean uploaded) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("have_upload_party", uploaded);
		editor.apply();
	}

	public static boolean haveUploadParty() {
		return sp.getBoolean("have_upload_party", false);
	}

	public static void setXiaoYao(int i) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isXiaoYao", i == 1);
		editor.apply();
	}

	public static int getXiaoYaoState() {
		// Three states: 0 when the key is absent, 1 when it holds true, 2 when it holds false;
		// setXiaoYao stores true only for 1, so any other argument later reads as 2.
		int i = 0;
		if (sp.contains("isXiaoYao")) {
			i = 1;
			if (!sp.getBoolean("isXiaoYao", true)) {
				i = 2;
			}
		} else {
			i = 0;
		}

		return i;
	}

	public static void setShareCount(int count) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("shareCount", count);
		editor.apply();
	}

	public static int getSignAlarmState() {
		return sp.getInt("signAlarmState", -1);
	}

	public static void setSignAlarmState(int state) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("signAlarmState", state);
		editor.apply();
	}

	public static String getLastBookShelfPath() {
		// Null until a path has been stored.
		return sp.getString("last_BookShelfPath", null);
	}

	public static void setLastBookShelfPath(String path) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_BookShelfPath", path);
		editor.apply();
	}

	public static boolean isFromBrowser() {
		return sp.getBoolean("isFromBrowser", false);
	}

	public static void setFromBrowser(boolean fromBrowser) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFromBrowser", fromBrowser);
		editor.apply();
	}

	public static int getReadScreenSet() {
		// Only 1 survives a read; any other stored value reads as 0, and the setter ignores values
		// other than 0 and 1.
		int num = sp.getInt("read_screen_set", 0);

		if (num == 1) {
			return num;
		} else {
			return 0;
		}
	}

	public static void setReadScreenSet(int num) {
		if (num == 0 || num == 1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("read_screen_set", num);
			editor.apply();
		}
	}

	private static int clampToArrayRange(int index) {

		// The bound is the length of the R.array.ae string array. Out-of-range indexes become 0,
		// not the nearest valid index: with 4 entries, 5 becomes 0.
		int max = ApplicationInit.appContext.getResources().getStringArray(R.array.ae).length;

		return (index < 0 || index >= max) ? 0 : index;
	}

	public static int getEyestrainCumulate() {
		return clampToArrayRange(sp.getInt("eyestrain_cumulate", 0));
	}

	public static void setEyestrainCumulate(int level) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("eyestrain_cumulate", clampToArrayRange(level));
		editor.apply();
	}

	public static int getSort() {
		return sp.getInt("sort", 2);
	}

	public static void setSort(int index) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("sort", index);
		editor.apply();
	}

	/** How a book read in sort mode 2 moves up the shelf: 1 moves its row, else the list is renumbered. */
	public static int getReorderMode() {
		return sp.getInt("reorder_mode", 0);
	}

	public static int getFolderSite() {
		return sp.getInt("folder_site", 0);
	}

	public static void setFolderSite(int index) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("folder_site", index);
		editor.apply();
	}

	public static int getMode() {
		// While the save-power feature is off, the stored mode is ignored and the default is
		// returned.
		return !FeatureConfig.isSavePowerModeEnabled() ? SavePower.DEFAULT_MODE
				: sp.getInt("mode", SavePower.DEFAULT_MODE);
	}

	public static boolean isAutoSplitChapter() {
		return sp.getBoolean("isAutoSplitChapter", true);
	}

	public static boolean isNeedOpenLastRead() {
		return sp.getBoolean("isNeedOpenLastRead", false);
	}

	public static void setNeedOpenLastRead(boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedOpenLastRead", value);
		editor.apply();
	}

	public static boolean isNeedLastRead() {
		return sp.getBoolean("isNeedLastRead", true);
	}

	public static void setNeedLastRead(boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedLastRead", value);
		editor.apply();
	}

	public static boolean isScreenControl() {
		return sp.getBoolean("isScreenControl", true);
	}

	public static void setScreenControl(boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isScreenControl", value);
		editor.apply();
	}

	public static boolean isChapterNameControl() {
		return sp.getBoolean("isChapterNameControl", true);
	}

	public static void setChapterNameControl(boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isChapterNameControl", value);
		editor.apply();
	}

	public static boolean isReadDetailControl() {
		return sp.getBoolean("isReadDetailControl", true);
	}

	public static void setReadDetailControl(boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isReadDetailControl", value);
		editor.apply();
	}

	public static void setFontStyle(String fontStyle) {
		// Writes both the day and the night key, so getFontStyle returns this value whichever mode
		// is active.
		setDayFontStyle(fontStyle);
		setNightFontStyle(fontStyle);
	}

	private static void setDayFontStyle(String fontStyle) {
		SharedPreferences.Editor editor = fontSp.edit();
		editor.putString("fontStyleDayMode", fontStyle);
		editor.apply();
	}

	private static void setNightFontStyle(String fontStyle) {
		SharedPreferences.Editor editor = fontSp.edit();
		editor.putString("fontStyleNightMode", fontStyle);
		editor.apply();
	}

	public static String getFontStyle() {
		// Picks the key by isDayMode and falls back to the R.string.gu resource when nothing is
		// stored.
		return isDayMode() ? fontSp.getString("fontStyleDayMode",
				ApplicationInit.appContext.getString(R.string.gu)) : fontSp.getString(
				"fontStyleNightMode", ApplicationInit.appContext.getString(R.string.gu));
	}

	public static void setKeepOneLine(boolean keep) {
		SharedPreferences.Editor editor = actionSp.edit();
		editor.putBoolean("isKeepOneLine", keep);
		editor.apply();
	}

	public static boolean isKeepOneLine() {
		return actionSp.getBoolean("isKeepOneLine", false);
	}

	public static boolean isPageTurnAlwaysNext() {
		return sp.getBoolean("pageTurnAlwaysTurnNext", false);
	}

	public static void setPageTurnAlwaysNext(boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("pageTurnAlwaysTurnNext", value);
		editor.apply();
	}

	public static int getPageTurnStyle() {
		SharedPreferences spRollstyle = ApplicationInit.appContext.getSharedPreferences("rollstyle",
				Context.MODE_PRIVATE);
		// Defaults to 2, the page-scan roll style.
		return spRollstyle.getInt("page_turn_style_v2", 2);
	}

	public static void setPageTurnStyle(int style) {
		SharedPreferences.Editor spRollstyleEditor = ApplicationInit.appContext.getSharedPreferences("rollstyle",
				Context.MODE_PRIVATE).edit();
		spRollstyleEditor.putInt("page_turn_style_v2", style);
		spRollstyleEditor.apply();
	}

	// input: [0, 100]
	public static void setRollSpeed(int rollSpeed) {
		if (rollSpeed < 0 || rollSpeed > 100) {
			Logger.log("error rollSpeed input");
			return;
		}

		// The maximum stored speed is 99, so the delay never quite reaches the range minimum.
		if (rollSpeed == 100) {
			rollSpeed = 99;
		}

		int pageTurnStyle = getPageTurnStyle();
		String prefName = getRollSpeedPrefName(pageTurnStyle);
		// This local shadows the shared field; the speed goes into the file of the current style,
		// so each style keeps its own speed.
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putInt("num", rollSpeed);
		spEditor.apply();
	}

	public static int getRollSpeedValue() {
		int pageTurnStyle = getPageTurnStyle();
		String prefName = getRollSpeedPrefName(pageTurnStyle);
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getInt("num", 50);
	}

	private static String getRollSpeedPrefName(int pageTurnStyle) {
		// An unknown style falls back to the last file name.
		if (pageTurnStyle < 0 || pageTurnStyle >= rollSpeedPrefNames.length) {
			return rollSpeedPrefNames[rollSpeedPrefNames.length - 1];
		} else {
			return rollSpeedPrefNames[pageTurnStyle];
		}
	}

	public static int getRollSpeedDelay() {
		int pageTurnStyle = getPageTurnStyle();
		int min = rollSpeedRanges[pageTurnStyle][0];
		int max = rollSpeedRanges[pageTurnStyle][1];
		int value = getRollSpeedValue();
		// Linear map from speed to delay: speed 0 gives max, higher speed gives shorter delay.
		// Example: style 1 with speed 99 gives 40000 - 99*36000/100 = 4360; style 0 with speed 50
		// gives 100 - 4950/100 = 51.
		return max - value * (max - min) / 100;
	}

	public static boolean syncPageTurnMode() {
		int pageTurnStyle = getPageTurnStyle();
		int pageTurningMode = getPageTurningMode();
		// Style 0 forces page-turning mode 0 and every other style forces mode 1; true is returned
		// only when the stored mode had to change.
		if (pageTurnStyle == 0) {
			if (pageTurningMode != 0) {
				setPageTurningMode(0);
				return true;
			}
		} else {
			if (pageTurningMode != 1) {
				setPageTurningMode(1);
				return true;
			}
		}
		return false;
	}

	public static int getDefaultNoteColor() {
		return sp.getInt("defaultNoteColor", 2);
	}

	public static void setDefaultNoteColor(int color) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("defaultNoteColor", color);
		editor.apply();
	}

	public static boolean isFirstLineIndent() {
		return sp.getBoolean("first_line_indent", true);
	}

	public static void setFirstLineIndent(boolean value) {
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean("first_line_indent", value);
		spEditor.apply();
	}

	public static boolean isVolumeTurnPage() {
		return sp.getBoolean("support_volume_turn_page", true);
	}

	public static void setVolumeTurnPage(boolean value) {
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean("support_volume_turn_page", value);
		spEditor.apply();
	}

	public static void setDefaultBgOnEpub(boolean value) {
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean("is_default_bg_on_epub", value);
		spEditor.apply();
	}

	public static boolean isDefaultBgOnEpub() {
		return sp.getBoolean("is_default_bg_on_epub", true);
	}

	public static void markTtsChangeNoteShown() {
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean("shown_tts_change_note", true);
		spEditor.apply();
	}

	public static boolean isTtsChangeNoteShown() {
		return sp.getBoolean("shown_tts_change_note", false);
	}

	/**
	 * From here on, each method is an alias that reads or writes exactly what the method it calls
	 * does, using the same keys.
	 */
	public static String getTypefaceName() {
		return getFontStyle();
	}

	public static String getSelectedPluginName() {
		return getFontStyle();
	}

	public static boolean isScrollMode() {
		return isPageTurnAnimated();
	}

	public static int getTurnMode() {
		return getPageTurningMode();
	}

	public static void setTurnMode(int mode) {
		setPageTurningMode(mode);
	}

	public static int getTurnStyle() {
		return getPageTurnStyle();
	}

	/**
	 * Auto-read style 0 scrolls pixel by pixel.
	 */
	public static boolean isAutoScroll() {
		return getPageTurnStyle() == 0;
	}

	public static boolean isKeepLastLine() {
		return isKeepOneLine();
	}

	public static int getNoteColorIndex() {
		return getDefaultNoteColor();
	}

	public static void setSignNotifyState(int state) {
		setSignAlarmState(state);
	}
}
