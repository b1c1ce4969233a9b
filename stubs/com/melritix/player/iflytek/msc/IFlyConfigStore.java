package com.melritix.player.iflytek.msc;

import android.content.Context;

/**
 * Stand-in for the iFlytek MSC SDK's stored configuration; only the reset is called.
 */
public final class IFlyConfigStore {
	static final String PREF = "IFlyMscConfig";

	private IFlyConfigStore() {
	}

	public static void resetSettings(Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
