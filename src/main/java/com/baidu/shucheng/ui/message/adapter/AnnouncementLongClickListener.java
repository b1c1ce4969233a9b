/*
 * Forwards a long press on an announcement row to the adapter's action listener. It returns true
 * only when both a listener is set and the view carries an AnnouncementBean tag.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.baidu.netprotocol.AnnouncementBean;
import com.nd.android.pandareader.dudu.R;

class AnnouncementLongClickListener implements OnLongClickListener {
	final AnnouncementAdapter adapter;

	AnnouncementLongClickListener(AnnouncementAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.actionListener != null) {
			Object tag = v.getTag(R.id.y);
			if (tag instanceof AnnouncementBean) {
				adapter.actionListener.onAnnouncementLongClick((AnnouncementBean) tag);
				return true;
			}
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
