/*
 * Wraps the system AudioManager, fetched each time from the application-wide context, to route
 * media-button events to a given receiver component and to request music-stream audio focus.
 * Register and unregister take the same ComponentName, and all focus requests share one lazily
 * made listener.
 */
package com.nd.android.pandareader.audio;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.baidu.shucheng91.ApplicationInit;

public class AudioFocusHelper {
	/**
	 * Created on the first focus request and then kept for the life of the process; it is guarded
	 * by the class lock that requestAudioFocus takes.
	 */
	private static AudioFocusListener sAudioFocusListener;

	public static void registerMediaButton(ComponentName cn) {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		am.registerMediaButtonEventReceiver(cn);
	}

	public static void unregisterMediaButton(ComponentName cn) {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		am.unregisterMediaButtonEventReceiver(cn);
	}

	/**
	 * Every call reuses one kept listener instance, so focus can later be abandoned with that
	 * same instance. The request result is only logged.
	 */
	public static synchronized void requestAudioFocus() {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		if (sAudioFocusListener == null) {
			sAudioFocusListener = new AudioFocusListener();
		}
		int audioFocus = am.requestAudioFocus(sAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		Log.e("audioFocus=", String.valueOf(audioFocus));
	}
}
