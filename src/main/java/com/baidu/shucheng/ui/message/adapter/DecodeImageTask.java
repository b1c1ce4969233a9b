/*
 * Decodes a local image file into a bitmap, then posts a ShowBitmapTask through the adapter's
 * image loader to show it. If the file cannot be decoded, BitmapFactory returns null and that null
 * is passed on.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class DecodeImageTask implements Runnable {
	final MessageAdapter adapter;
	final String path;
	final ImageView imageView;

	DecodeImageTask(MessageAdapter adapter, String path, ImageView imageView) {
		this.adapter = adapter;
		this.path = path;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		adapter.imageLoader.post(new ShowBitmapTask(this, bitmap));
	}
}
