/*
 * Connectivity states that NetworkMonitor records after each network check.
 */
package com.obletec.sdk.httpservice.network;

public enum NetworkState {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
