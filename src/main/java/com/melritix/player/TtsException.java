/*
 * Checked exception carrying an int code and a message; the one-argument forms default the message
 * to null or the code to 0.
 */
package com.melritix.player;

public class TtsException extends Exception {

	private int errorCode;
	
	private String errorMessage;
	
	public TtsException(int errorCode) {
		this(errorCode, null);
	}
	
	public TtsException(String message) {
		this(0, message);
	}
	
	public TtsException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		this.errorMessage = message;
	}
	
}
