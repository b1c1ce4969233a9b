/*
 * Callbacks for the single listener of a player; BaseTtsPlayer's notify methods call them and skip
 * the call when no listener is set.
 */
package com.melritix.player;

public interface PlayerListener {

	public void onStart();
	
	public void onPrepared();
	
	public void onError(TtsException e);
	
	public void onStateChanged(int state);
	
	public void onProgress(int seconds, int totalSeconds, int progress, boolean estimated);

	public void onBuffering();
	
	public void onComplete();
	
	public void onInterrupted(TtsException e);
	
	public void onWarning(TtsException e);

	public void onResult(boolean success, int code);
	
}
