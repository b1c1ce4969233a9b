/*
 * Receives avatar events from AvatarPickFragment: first the chosen bitmap, later the result of the
 * upload.
 */
package com.baidu.shucheng91.zone.account;

import android.graphics.Bitmap;

public interface AvatarListener {

	/**
	 * errcode is 0 with the returned string on success, and -1 with a null url on failure.
	 */
	void onUploadResult(int errcode, String url);

	void onImageSelected(Bitmap bmp);
}
