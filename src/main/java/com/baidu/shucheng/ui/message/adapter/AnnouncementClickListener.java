/*
 * Opens the target of a tapped announcement after logging the tap through the adapter. Book
 * announcements open the book detail screen for the object id; all other types open the object
 * link.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.shucheng.ui.bookdetail.BaseBookDetailActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class AnnouncementClickListener implements OnClickListener {
	final AnnouncementAdapter adapter;

	AnnouncementClickListener(AnnouncementAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Drops taps that come before CommonUtils.isIntervalElapsed(500) reports the interval as
		// passed.
		if (!CommonUtils.isIntervalElapsed(500)) {
			return;
		}
		Object tag = v.getTag(R.id.y);
		if (!(tag instanceof AnnouncementBean)) {
			return;
		}
		AnnouncementBean announcement = (AnnouncementBean) tag;
		adapter.trackClick(announcement);
		switch (announcement.getObject_type()) {
		case 1:
			BaseBookDetailActivity.start(v.getContext(), String.valueOf(announcement.getObject_id()), String.valueOf(0));
			break;
		case 2:
			adapter.openLink(announcement.getObject_link());
			break;
		default:
			adapter.openLink(announcement.getObject_link());
			break;
		}
	}
}
