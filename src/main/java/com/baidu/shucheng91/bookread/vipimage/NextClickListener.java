/*
 * Moves to the next item using the first source that matches: an online chapter when siteFlag is
 * 1, the next entry of a .zip or .rar archive, or the next file on disk. The toolbar is hidden
 * first in every case, and a toast reports either the end of an archive or a missing next file.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.Locale;

class NextClickListener implements View.OnClickListener {
	final VipImage owner;

	NextClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.hideToolbar();

		if (owner.isOnlineRead() && owner.siteFlag == 1) {
			owner.nextChapter();
		} else if (owner.compressFilePath != null
				&& ((owner.compressFilePath.endsWith(".zip"))
					|| (owner.compressFilePath.endsWith(".rar")))) {
			// filePosition is zero-based: with 5 entries the last is 4, so position 4 shows the
			// end toast and position 3 opens entry 4.
			if (owner.filePosition == -1 + owner.filePaths.size())
				ToastHelper.showShortResId(R.string.nj);
			else
				TransferNextOrPrevImage.openBook(
						owner,
						owner.compressFilePath, 1 + owner.filePosition);
		} else if (owner.nextFile == null) {
			ToastHelper.showShortResId(R.string.a15);
		} else {
			// filePath is updated and recorded in history before either way of showing it, so both
			// ways read the new path.
			owner.filePath = owner.nextFile.getAbsolutePath();
			System.gc();
			owner.recordHistory(owner.filePath, "");
			// bmp, jpg and png are shown in place. Other types, such as gif, reopen through
			// TransferNextOrPrevImage, which needs a non-null owner.openFrom.
			if ((!owner.filePath.toLowerCase(Locale.getDefault()).endsWith(
					"bmp"))
					&& (!owner.filePath.toLowerCase(Locale.getDefault())
							.endsWith("jpg"))
					&& (!owner.filePath.toLowerCase(Locale.getDefault())
							.endsWith("png"))) {
				Intent intent = new Intent(owner,
						TransferNextOrPrevImage.class);
				Bundle bundle = new Bundle();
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
