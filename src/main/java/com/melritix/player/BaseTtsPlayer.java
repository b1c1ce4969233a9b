/*
 * Base for text-to-speech players, holding one listener, a set of observers, a play state and the
 * speed setting. The lifecycle callbacks onSourceSet, onPaused, onResumed, onStopped and
 * onFinished each set the play state, and each state change is passed to the listener. onSourceSet
 * also registers a receiver that pauses and resumes the player around phone calls. release
 * unregisters that receiver and drops all observers. Speed is kept in the "TtsPlayer" preferences,
 * and changing it notifies observers.
 */
package com.melritix.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTtsPlayer implements TtsConstants {
	
	private PlayerHook hook;
	
	/**
	 * Single listener; each notify method below does nothing while it is null.
	 */
	private PlayerListener listener;
	
	private final PlayerObservable observers = new PlayerObservable();
	
	/**
	 * Starts at 3, the same value onFinished sets; onSourceSet and onResumed set 1, onPaused 2,
	 * onStopped 0.
	 */
	private int playState = 3;
	
	/**
	 * Non-null exactly while the receiver is registered, which keeps registration to once.
	 */
	private BroadcastReceiver phoneReceiver;
	
	private final Context context;
	private final Handler handler;
	private final AtomicBoolean active;
	
	public BaseTtsPlayer(Context context) {
		this.context = context;
		// Bound to the main looper, so runnables given to postToMain run on the main thread
		// whichever thread posts them.
		handler = new Handler(Looper.getMainLooper());
		active  = new AtomicBoolean(true);
	}
	
	public final Context getContext() {
		return this.context;
	}
		
	public int getSpeed() {
		// A missing value defaults to 50, half of getMaxSpeed's 100; resetSpeed writes the same
		// 50.
		return getPrefInt(getContext(), "TtsPlayer", "speed", 50);
	}
	
	public void setSpeed(int speed) {
		setPrefInt(getContext(), "TtsPlayer", "speed", speed);
		// Stored first, so observers that read getSpeed in onChanged see the new value.
		observers.dispatchChanged();
	}
	
	public int getMaxSpeed() {
		return 100;
	}
	
	public void onPositionChanged(int position) {
		// The base ignores the position and only tells observers playback starts; MixedTtsPlayer
		// overrides this to route the position to an engine.
		observers.dispatchStart();
	}
	
	protected final void notifyTrackChanged() {
		observers.dispatchTrackChanged(this);
	}
	
	protected final boolean isPackageInstalled(String packageName) {
		return TtsSettings.isPackageInstalled(context, packageName);
	}
	
	public final void setHook(PlayerHook hook) {
		this.hook = hook;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}
	
	public final int getPlayState() {
		return playState;
	}
	
	public final void setPlayState(int state) {
		// The listener is notified on every call, even when the state does not change.
		playState = state;
		notifyStateChanged(state);
	}
	
	public void addObserver(PlayerObserver observer) {
		observers.registerObserver(observer);
	}
	
	public final void postToMain(Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		}
	}
	
	public final void postToMainDelayed(Runnable runnable, long delay) {
		if (handler != null) {
			handler.postDelayed(runnable, delay);
		}
	}
	
	protected final void notifyStateChanged(int state) {
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}
	
	public final void notifyPrepared() {
		if (listener != null) {
			listener.onPrepared();
		}
	}
	
	public final void notifyProgress(int seconds, int totalSeconds, int progress, boolean estimated) {
		if (listener != null) {
			listener.onProgress(seconds, totalSeconds, progress, estimated);
		}
	}
	
	public final void notifyBuffering() {
		if (listener != null) {
			listener.onBuffering();
		}
	}
	
	public final void notifyComplete() {
		if (listener != null) {
			listener.onComplete();
		}
	}
	
	public final void notifyError(TtsException e) {
		if (listener != null) {
			listener.onError(e);
		}
	}
	
	protected final void notifyResult(boolean playing, int percent) {
		if (listener != null) {
			listener.onResult(playing, percent);
		}
	}
	
	public final void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}
	
	protected final void notifyWarning(TtsException e) {
		if (listener != null) {
			listener.onWarning(e);
		}
	}
	
	protected final void notifyInterrupted(TtsException e) {
		if (listener != null) {
			listener.onInterrupted(e);
		}
	}
	
	/**
	 * 播放源确定
	 * @param path
	 */
	public void onSourceSet(String path) {
		// Sets state 1 and then registers the call receiver; the null check in
		// registerPhoneListener keeps repeated calls from registering twice.
		setPlayState(1);
		
		registerPhoneListener();
	}
	
	public void onPaused() {
		setPlayState(2);
	}
	
	public void onResumed() {
		setPlayState(1);
	}
	
	public void onStopped() {
		setPlayState(0);
	}
	
	/**
	 * 播放结束
	 */
	public final void onFinished() {
		setPlayState(3);
	}
	
	public void release() {
		// A second release finds the flag already false and leaves it so.
		active.compareAndSet(true, false);
		
		observers.unregisterAll();
		
		// unregisterPhoneListener clears the field, so a second release does not unregister twice.
		unregisterPhoneListener();
	}
	
	private void registerPhoneListener() {
		if (phoneReceiver == null) {
			phoneReceiver = new PhoneStateReceiver(this);
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			// The high priority asks for these broadcasts ahead of lower-priority receivers.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			
			getContext().registerReceiver(phoneReceiver, filter);
		}
	}
	
	private void unregisterPhoneListener() {
		if (phoneReceiver != null) {
			getContext().unregisterReceiver(phoneReceiver);
			phoneReceiver = null;
		}
	}
	
	public abstract int getCount();
	
	public abstract List<Speaker> getVoices();
	
	public abstract boolean isAvailable();
	
	public abstract void stop();
	
	public abstract String getName();
	
	public abstract String getCode();
	
	public boolean isStreaming() {
		return false;
	}
	
	/**
	 * The preference helpers open the named file in MODE_PRIVATE; the setters use apply, which
	 * updates memory at once and writes to disk in the background.
	 */
	public static int getPrefInt(Context context, String pref, String key, int def) {
		SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}
	
	public static void setPrefInt(Context context, String pref, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.apply();
	}
	
	public static String getPrefString(Context context, String pref, String key, String def) {
		SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
		return sp.getString(key, def);
	}
	
	public static void setPrefString(Context context, String pref, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.apply();
	}
	
	public static void resetSpeed(Context context) {
		setPrefInt(context, "TtsPlayer", "speed", 50);
	}
	
}
