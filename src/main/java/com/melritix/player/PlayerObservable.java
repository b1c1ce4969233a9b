/*
 * Sends player events to each registered PlayerObserver, holding the observer list's lock while
 * iterating, so registering from another thread waits until the dispatch ends.
 */
package com.melritix.player;

import android.database.Observable;

public class PlayerObservable extends Observable<PlayerObserver> {

	public void dispatchStart() {
		synchronized(mObservers) {
			for (PlayerObserver observer : mObservers) {
				observer.onStart();
			}
		}
	}
	
	public void dispatchChanged() {
		synchronized(mObservers) {
			for (PlayerObserver observer : mObservers) {
				observer.onChanged();
			}
		}
	}
	
	public void dispatchTrackChanged(BaseTtsPlayer player) {
		synchronized(mObservers) {
			for (PlayerObserver observer : mObservers) {
				observer.onTrackChanged(player);
			}
		}
	}
	
}
