/*
 * Announcement adapter whose load-more footer is driven by the owning fragment.
 */
package com.baidu.shucheng.ui.message.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.ui.message.adapter.AnnouncementAdapter;
import com.baidu.shucheng91.common.file.DrawableLoader;

import java.util.List;

class ChatAdapter extends AnnouncementAdapter {
	final AnnouncementFragment fragment;

	ChatAdapter(AnnouncementFragment fragment, Context context, List list, DrawableLoader loader) {
		super(context, list, loader);
		this.fragment = fragment;
	}

	@Override
	public boolean hasLoadMore() {
		// The footer appears only while both autoScroll and hasMore are true; if either is false,
		// the list shows no load-more row.
		return fragment.autoScroll && fragment.hasMore;
	}

	@Override
	protected View getLoadMoreView(ViewGroup parent) {
		// The footer view is owned by the fragment, not created here.
		return fragment.footerView;
	}
}
