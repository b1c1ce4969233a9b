/*
 * Holds MORE_SPEAKER, which BaseTtsPlayer and TtsSettings inherit by implementing this interface.
 */
package com.melritix.player;

public interface TtsConstants {
	
	public static final Speaker MORE_SPEAKER = new Speaker("更多", "more_speaker", "more_speaker");

}
