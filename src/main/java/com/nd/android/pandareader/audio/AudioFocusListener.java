/*
 * Receives audio focus changes for AudioFocusHelper and only logs the change code, taking no other
 * action.
 */
package com.nd.android.pandareader.audio;

import android.media.AudioManager;
import android.util.Log;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.e("xxxxxxx", String.valueOf(focusChange));
	}
}
