package com.melritix.player.baidu;

import android.content.Context;

import com.melritix.player.SpeechEngineStandIn;

/**
 * Stand-in for the Baidu online TTS SDK's stored settings; only the reset is called.
 */
public final class BaiduOnlinePlayer {
	static final String PREF = "BaiduOnlineTTS";

	private BaiduOnlinePlayer() {
	}

	public static void resetSettings(Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
