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

	/**
	 * Reopens the current file in ViewImage with its position and view state, then finishes this
	 * activity.
	 */
	public void handleMessage(Message msg) {
		Intent localIntent = new Intent(owner, ViewImage.class);
		localIntent.putStringArrayListExtra("fileList", owner.fileList);
		localIntent.putExtra("filepath", owner.filePath);
		localIntent.putExtra("compressFileAbsolutePath", owner.compressFilePath);
		localIntent.putExtra("scaleStep", owner.scaleStep);
		localIntent.putExtra("rotateSetp", owner.rotateStep);
		Bundle localBundle = new Bundle();
		localBundle.putString("from", "RARBrowser");
		localBundle.putBoolean("isFromHistory", true);
		localBundle.putStringArrayList("filePathList", owner.filePaths);
		// putExtras merges this bundle into the intent, so this "fileList" (fileNameList) replaces
		// the one put earlier from owner.fileList.
		localBundle.putStringArrayList("fileList", owner.fileNames);
		localBundle.putStringArrayList("compressEntryIdList", owner.compressEntryIds);
		localBundle.putInt("filePosition", owner.filePosition);
		localBundle.putInt("chapterIndex", owner.chapterIndex);
		SettingPrefs.getInstance();
		localBundle.putInt("_brightness", SettingPrefs.getScreenBrightness());
		localIntent.putExtras(localBundle);
		owner.startActivity(localIntent);
		owner.finish();
	}
}
