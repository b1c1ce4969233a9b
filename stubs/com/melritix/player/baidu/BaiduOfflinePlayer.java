package com.melritix.player.baidu;

import android.content.Context;

import com.melritix.player.Speaker;
import com.melritix.player.SpeechEngineStandIn;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Baidu offline TTS SDK: available once its voice package has been unpacked into
 * the data folder (a file whose name starts with "bd_etts"); speaks silently (SpeechEngineStandIn).
 */
public class BaiduOfflinePlayer extends SpeechEngineStandIn {
	static final String PREF = "BaiduOfflineTTS";
	private final String dataDir;

	public BaiduOfflinePlayer(Context context, String dataDir) {
		super(context, PREF);
		this.dataDir = dataDir;
	}

	@Override
	public List<Speaker> getVoices() {
		return Arrays.asList(new Speaker("女声", "bd_female", getCode()), new Speaker("男声", "bd_male", getCode()));
	}

	@Override
	public boolean isAvailable() {
		String[] names = dataDir == null ? null : new File(dataDir).list();
		if (names != null) {
			for (String name : names) {
				if (name.startsWith("bd_etts")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "baidu_tts_offline.zip";
	}

	/** Where the voice package is fetched: the app's server, as set by the pandareader.host property. */
	@Override
	public String getCode() {
		return System.getProperty("pandareader.host", "http://127.0.0.1:18080") + "/tts/baidu_tts_offline.zip";
	}

	public static void resetSettings(Context context) {
		clearPrefs(context, PREF);
	}
}
