/*
 * Static helpers over the private PUSH_BIND_INFO SharedPreferences file, where the channels keep
 * their tokens and bind fields, plus the broadcast that announces a push binding. getValue returns
 * null for an absent key, and isMissing treats null and empty alike.
 */
package com.nd.android.pandareader.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PushPrefs {
	public static String getValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences("PUSH_BIND_INFO", Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferences prefes = context.getSharedPreferences("PUSH_BIND_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefes.edit();
		// The channels store null to clear a key; getValue then returns null for it.
		editor.putString(key, value);
		// apply writes to disk in the background, but later getValue calls in the same process see
		// the new value at once.
		editor.apply();
	}

    static void setArgUploaded(Context context, String channel, boolean value) {
        final String key = "KEY_PUSH_ARG_UPLOADED_" + channel;
        SharedPreferences sharedPreferences = context.getSharedPreferences("PUSH_BIND_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean isMissing(Context context, String bindKey) {
        return TextUtils.isEmpty(getValue(context, bindKey));
    }

    public static void sendPushBroadcast(Context context, String pushFrom) {
        Intent intent = new Intent();
        intent.setAction("com.nd.android.pandareader.action.PUSH_PD");
        // push_type 0 marks a binding announcement; the Baidu receiver uses 1 for a notification
        // click and 3 for a notification arrival.
        intent.putExtra("push_type", 0);
        intent.putExtra("push_from", pushFrom);

        context.sendBroadcast(intent);
    }
}
