package com.melritix.player.iflytek.synth;

/**
 * Stand-in for the iFlytek SDK's callback: called when the iFlytek speech app must be started
 * to serve the engine.
 */
public interface PlayerCallback {
	void onFallback();
}
