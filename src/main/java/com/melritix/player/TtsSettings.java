/*
 * Static preference helpers for the "setting" file: play mode under bookPlayMode (0 book, 1
 * paper), a first-init flag, a package check, and resetAll, which also resets each engine's stored
 * settings. initPlayMode seeds the mode when it is missing, choosing paper when
 * com.iflytek.vflynote is installed.
 */
package com.melritix.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.melritix.player.baidu.BaiduOfflinePlayer;
import com.melritix.player.baidu.BaiduOnlinePlayer;
import com.melritix.player.iflytek.msc.IFlyConfigStore;
import com.melritix.player.iflytek.synth.IFlyTekSpeechPlayer;

public class TtsSettings implements TtsConstants {

	public static final String PREF_SETTING = "setting";
	public static final String PREF_BOOK_PLAY_MODE = "bookPlayMode";
	
	public static final String PREF_ISFIRST_INIT = "isFirstInit";
	
	private static final int MODE_BOOK  = 0;
	private static final int MODE_PAPER = 1;
	
	public static synchronized void initPlayMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if (!sp.contains(PREF_BOOK_PLAY_MODE)) {
			edit.putInt(PREF_BOOK_PLAY_MODE, defaultPlayMode(context)); 
		} else {
			// 此处在出现大于255时将数值随意修改为256以内
			int mode = sp.getInt(PREF_BOOK_PLAY_MODE, 0);
			// Example: 257 & 0xFF gives 1 (paper) and 256 gives 0 (book); values from 2 to 255 are
			// kept as they are.
			if (mode > 255) {
				edit.putInt(PREF_BOOK_PLAY_MODE, (mode & 0xFF)); 
			}
		}
		edit.apply();
	}
	
	public static boolean isBookMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
		// A missing key reads as book, and any stored value other than 0 counts as not book.
		return sp.getInt(PREF_BOOK_PLAY_MODE, 0) == MODE_BOOK; 
	}
	
	private static int defaultPlayMode(Context context) {
		return isPackageInstalled(context, "com.iflytek.vflynote")
				? MODE_PAPER : MODE_BOOK;
	}
	
	public static void setPlayMode(Context context, boolean book) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(PREF_BOOK_PLAY_MODE, book ? MODE_BOOK : MODE_PAPER); 
		edit.apply();
	}
	
	/**
	 * 判断是不是第一次初始化
	 */
	public static boolean checkFirstInit(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
		boolean bFirst = sp.getBoolean(PREF_ISFIRST_INIT, true);
		
		// The flag is cleared on the first call, so only that call returns true until the file is
		// cleared; resetAll leaves it untouched.
		if (bFirst) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(PREF_ISFIRST_INIT, false);
			edit.apply();
		}
		
		return bFirst;
	}
	
	static boolean isPackageInstalled(Context context, String packageName) {
		boolean bool = false;
		try {
			// A missing package throws NameNotFoundException, which is logged and leaves the
			// result false.
			if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
				bool = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bool;
	}
	
	public static void resetAll(Context context) {
		// Removing the mode lets the next initPlayMode choose the default again.
		clearPlayMode(context);
		BaseTtsPlayer.resetSpeed(context);
		BaiduOnlinePlayer.resetSettings(context);
		BaiduOfflinePlayer.resetSettings(context);
		
		IFlyTekSpeechPlayer.resetSettings(context);
		IFlyConfigStore.resetSettings(context);
	}
	
	private static void clearPlayMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(PREF_BOOK_PLAY_MODE); 
		edit.apply();
	}
	
}
