/*
 * Runnable that hands one error message to a listener's onError when a Handler runs it.
 */
package com.baidu.shucheng91.upload;

final class ErrorNotifier implements Runnable {
	final UploadCallback listener;
	final String cause;

	ErrorNotifier(UploadCallback listener, String cause) {
		super();
		this.listener = listener;
		this.cause = cause;
	}

	@Override
	public void run() {
		listener.onError(cause);
	}
}
