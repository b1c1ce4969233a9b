/*
 * Listener with empty defaults; subclasses override only the upload events they need.
 */
package com.baidu.shucheng91.upload;

public abstract class UploadCallback {
	public void onSuccess(String result) {}
	public void onError(String cause) {}
	public void onProgress(float progress) {}
}
