package com.melritix.player;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the outside speech synthesis SDKs (Baidu offline/online TTS, iFlytek MSC): no audio
 * is made. A text handed over by onSourceSet is "spoken" silently at a pace that follows the speed
 * setting; progress goes to the listener as a percent of the text, and the end of the text is
 * reported the way the engines report it, as an error callback without an error.
 */
public abstract class SpeechEngineStandIn extends BaseTtsPlayer {
	private static final long STEP_MS = 250L;
	private final String prefName;
	private String text;
	private int spoken;
	private int session;

	protected SpeechEngineStandIn(Context context, String prefName) {
		super(context);
		this.prefName = prefName;
	}

	/** Characters spoken per second: 4 at speed 0, up to 14 at speed 100. */
	final int charsPerSecond() {
		return 4 + getSpeed() / 10;
	}

	@Override
	public int getCount() {
		return getPrefInt(getContext(), prefName, "voice", 0);
	}

	@Override
	public void onPositionChanged(int position) {
		List<Speaker> voices = getVoices();
		if (position >= 0 && position < voices.size()) {
			setPrefInt(getContext(), prefName, "voice", position);
		}
		super.onPositionChanged(position);
	}

	@Override
	public void onSourceSet(String path) {
		super.onSourceSet(path);
		text = path == null ? "" : path;
		spoken = 0;
		session++;
		notifyStart();
		notifyPrepared();
		scheduleStep();
	}

	@Override
	public void onPaused() {
		super.onPaused();
		session++;
	}

	@Override
	public void onResumed() {
		super.onResumed();
		session++;
		scheduleStep();
	}

	@Override
	public void onStopped() {
		super.onStopped();
		session++;
	}

	@Override
	public void stop() {
		session++;
	}

	private void scheduleStep() {
		final int mySession = session;
		postToMainDelayed(new Runnable() {
			@Override
			public void run() {
				if (mySession != session || text == null || getPlayState() != 1) {
					return;
				}
				spoken = Math.min(text.length(), spoken + Math.max(1, (int) (charsPerSecond() * STEP_MS / 1000)));
				int percent = text.length() == 0 ? 100 : spoken * 100 / text.length();
				notifyProgress(percent, spoken, 0, false);
				if (spoken >= text.length()) {
					text = null;
					notifyError(null);
				} else {
					scheduleStep();
				}
			}
		}, STEP_MS);
	}

	protected static void clearPrefs(Context context, String prefName) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
