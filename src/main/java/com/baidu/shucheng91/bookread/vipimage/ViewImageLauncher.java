/*
 * Hands the current image over to ViewImage whenever any message arrives. It copies the file
 * lists, paths, scale and rotation steps, archive position, chapter index and screen brightness
 * into the intent, starts ViewImage and finishes the owner.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.bookread.picture.ViewImage;
import com.baidu.shucheng91.setting.SettingPrefs;

class ViewImageLauncher extends Handler {
	final VipImage owner;

	ViewImageLauncher(VipImage owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		Intent intent = new Intent(owner, ViewImage.class);
		intent.putStringArrayListExtra("fileList", owner.fileList);
		intent.putExtra("filepath", owner.filePath);
		intent.putExtra("compressFileAbsolutePath", owner.compressFilePath);
		intent.putExtra("scaleStep", owner.scaleStep);
		intent.putExtra("rotateSetp", owner.rotateStep);
		Bundle bundle = new Bundle();
		// from is always set to "RARBrowser" and isFromHistory to true, whatever the owner's
		// actual source.
		bundle.putString("from", "RARBrowser");
		bundle.putBoolean("isFromHistory", true);
		bundle.putStringArrayList("filePathList", owner.filePaths);
		// putExtras merges this bundle into the intent, so this "fileList" (fileNames) replaces
		// the one put earlier from owner.fileList.
		bundle.putStringArrayList("fileList", owner.fileNames);
		bundle.putStringArrayList("compressEntryIdList", owner.compressEntryIds);
		bundle.putInt("filePosition", owner.filePosition);
		bundle.putInt("chapterIndex", owner.chapterIndex);
		SettingPrefs.getInstance();
		bundle.putInt("_brightness", SettingPrefs.getScreenBrightness());
		intent.putExtras(bundle);
		owner.startActivity(intent);
		// finish follows startActivity, so ViewImage replaces this activity instead of stacking on
		// top of it.
		owner.finish();
	}
}
