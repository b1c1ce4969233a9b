/*
 * Moves to the previous item, checking sources in the same order as NextClickListener: an online
 * chapter when siteFlag is 1, the previous entry of a .zip or .rar archive, or the previous file
 * on disk. The toolbar is hidden first, and toasts report either the first archive entry or a
 * missing previous file.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.Locale;

class PrevClickListener implements View.OnClickListener {
	final VipImage owner;

	PrevClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.hideToolbar();

		// Online chapters take priority even when compressFilePath is set.
		if (owner.isOnlineRead() && owner.siteFlag == 1) {
			owner.previousChapter();
		} else if (owner.compressFilePath != null
				&& ((owner.compressFilePath.endsWith(".zip"))
					|| (owner.compressFilePath.endsWith(".rar")))) {
			// Using <= 0 also catches filePosition -1, so no negative entry is requested; position
			// 3 opens entry 2.
			if (owner.filePosition <= 0)
				ToastHelper.showShortResId(R.string.jf);
			else
				TransferNextOrPrevImage.openBook(
						owner,
						owner.compressFilePath, owner.filePosition - 1);
		} else if (owner.prevFile == null) {
			ToastHelper.showShortResId(R.string.a14);
		} else {
			// The new path is stored and recorded before the type check below decides how it is
			// shown.
			owner.filePath = owner.prevFile.getAbsolutePath();
			owner.recordHistory(owner.filePath, "");
			// bmp, jpg and png are shown in place through viewImageHandler. Any other type, such as
			// gif, reopens through TransferNextOrPrevImage and this activity finishes.
			if ((!owner.filePath.toLowerCase(Locale.getDefault()).endsWith(
					"bmp"))
					&& (!owner.filePath.toLowerCase(Locale.getDefault())
							.endsWith("jpg"))
					&& (!owner.filePath.toLowerCase(Locale.getDefault())
							.endsWith("png"))) {
				Intent intent = new Intent(owner,
						TransferNextOrPrevImage.class);
				Bundle bundle = new Bundle();
				// owner.openFrom must not be null here, or equals throws.
				if (owner.openFrom.equals("directory")) {
					bundle.putString("from", "directory");
					bundle.putStringArrayList("fileList", owner.fileList);
				}
				bundle.putString("absolutePath", owner.filePath);
				intent.putExtras(bundle);
				owner.startActivity(intent);
				owner.finish();
				owner.finishing = true;
			} else {
				owner.viewImageHandler.sendEmptyMessage(0);
				owner.finishing = true;
			}
		}
	}
}
