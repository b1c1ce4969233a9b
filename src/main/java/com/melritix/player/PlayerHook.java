/*
 * Marker interface with no methods; BaseTtsPlayer stores one through setHook.
 */
package com.melritix.player;

public interface PlayerHook {

}
