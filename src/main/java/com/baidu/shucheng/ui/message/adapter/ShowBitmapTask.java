/*
 * Shows a decoded bitmap only while the view's R.id.y tag still equals the decoded path. Otherwise
 * the row has moved on to another image.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.graphics.Bitmap;

import com.nd.android.pandareader.dudu.R;

class ShowBitmapTask implements Runnable {
	final DecodeImageTask task;
	final Bitmap bitmap;

	ShowBitmapTask(DecodeImageTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (task.path != null && task.path.equals(task.imageView.getTag(R.id.y))) {
			task.imageView.setImageBitmap(bitmap);
		}
	}
}
