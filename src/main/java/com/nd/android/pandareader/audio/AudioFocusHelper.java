package com.nd.android.pandareader.audio;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.baidu.shucheng91.ApplicationInit;

public class AudioFocusHelper {
	public static void registerMediaButton(ComponentName cn) {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		am.registerMediaButtonEventReceiver(cn);
	}

	public static void unregisterMediaButton(ComponentName cn) {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		am.unregisterMediaButtonEventReceiver(cn);
	}

	/**
	 * Each call registers a new listener instance, so abandoning focus later needs that same
	 * instance, which is not kept. The request result is only logged.
	 */
	public static void requestAudioFocus2() {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		AudioFocusListener afl = new AudioFocusListener();

		int audioFocus = am.requestAudioFocus(afl, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		Log.e("audioFocus=", String.valueOf(audioFocus));
	}
}
