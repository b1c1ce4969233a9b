package com.baidu.shucheng.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;

/**
 * Receives avatar and cover results for AnnouncementAdapter. A drawable is shown only when its URL
 * still matches the view's R.id.a0 tag, and it first passes through the adapter's DrawableCache.
 * Stale results for recycled rows are dropped.
 */
class RoundAvatarPullCallback implements DrawableCallback {
	final AnnouncementAdapter adapter;
	final RoundImageView avatarView;

	RoundAvatarPullCallback(AnnouncementAdapter adapter, RoundImageView avatarView) {
		this.adapter = adapter;
		this.avatarView = avatarView;
	}

	@Override
	public void onPulled(int state, Drawable drawable, String param) {
		if (!TextUtils.isEmpty(param) && param.equals(avatarView.getTag(R.id.a0))) {
			avatarView.setImageDrawable(adapter.imageHelper.cacheDrawable(param, drawable));
		}
	}
}
