/*
 * Receives network image results for MessageAdapter. A drawable is shown only when its URL equals
 * the one the view currently holds under R.id.a0, so late results for recycled rows, or for rows
 * switched to a local file, are dropped.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;

class ImageViewPullCallback implements DrawableCallback {
	final MessageAdapter adapter;
	final ImageView imageView;

	ImageViewPullCallback(MessageAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onPulled(int what, Drawable drawable, String param) {
		if (!TextUtils.isEmpty(param) && param.equals(imageView.getTag(R.id.a0))) {
			imageView.setImageDrawable(drawable);
		}
	}
}
