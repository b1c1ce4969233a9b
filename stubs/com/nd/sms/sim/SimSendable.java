/*
 * Stand-in for the dual-SIM device SDK (com.nd.sms.sim / com.nd.dualsim.core, outside code no
 * registry serves): only the members the app calls. It sends through the platform's SmsManager;
 * the hidden per-slot services of dual-SIM phones are not reproduced.
 */
package com.nd.sms.sim;

/** The SDK's sender interface under its other package name. */
public interface SimSendable extends com.nd.dualsim.core.SimSendable {
}
