/*
 * Callbacks sent by PlayerObservable; BaseTtsPlayer fires onChanged after a speed change.
 */
package com.melritix.player;

public interface PlayerObserver {

	public void onStart();
	
	public void onTrackChanged(BaseTtsPlayer player);
	
	public void onChanged();
	
}
