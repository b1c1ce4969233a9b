/*
 * Runnable that passes the server's response line to a listener's onSuccess when a Handler runs
 * it.
 */
package com.baidu.shucheng91.upload;

final class SuccessNotifier implements Runnable {
	final UploadCallback listener;
	final String result;

	SuccessNotifier(UploadCallback listener, String result) {
		super();
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		listener.onSuccess(result);
	}
}
