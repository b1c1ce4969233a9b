package com.melritix.player.iflytek.synth;

import android.content.Context;

import com.melritix.player.Speaker;
import com.melritix.player.SpeechEngineStandIn;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the iFlytek speech SDK: available only while the iFlytek speech app is installed;
 * when it is not, onSourceSet asks the callback to start it. Speaks silently (SpeechEngineStandIn).
 */
public class IFlyTekSpeechPlayer extends SpeechEngineStandIn {
	static final String PREF = "IFlyTekTTS";
	private final PlayerCallback callback;

	public IFlyTekSpeechPlayer(Context context, PlayerCallback callback) {
		super(context, PREF);
		this.callback = callback;
	}

	@Override
	public List<Speaker> getVoices() {
		return Arrays.asList(new Speaker("小燕", "xiaoyan", "iflytek"), new Speaker("小峰", "xiaofeng", "iflytek"));
	}

	@Override
	public boolean isAvailable() {
		return isPackageInstalled("com.iflytek.vflynote");
	}

	@Override
	public void onSourceSet(String path) {
		if (!isAvailable() && callback != null) {
			callback.onFallback();
			return;
		}
		super.onSourceSet(path);
	}

	@Override
	public String getName() {
		return "iflytek";
	}

	@Override
	public String getCode() {
		return "com.iflytek.vflynote";
	}

	public static void resetSettings(Context context) {
		clearPrefs(context, PREF);
	}
}
