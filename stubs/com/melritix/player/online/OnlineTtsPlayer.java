package com.melritix.player.online;

import android.app.Activity;

import com.melritix.player.Speaker;
import com.melritix.player.SpeechEngineStandIn;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the cloud TTS SDK: always available and streaming; speaks silently
 * (SpeechEngineStandIn).
 */
public class OnlineTtsPlayer extends SpeechEngineStandIn {
	static final String PREF = "OnlineTTS";

	public OnlineTtsPlayer(Activity activity) {
		super(activity.getApplicationContext(), PREF);
	}

	@Override
	public List<Speaker> getVoices() {
		return Arrays.asList(new Speaker("标准女声", "online_female", "online"), new Speaker("标准男声", "online_male", "online"),
				new Speaker("情感男声", "online_emotion", "online"));
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public String getName() {
		return "online";
	}

	@Override
	public String getCode() {
		return "online";
	}
}
