/*
 * Callback through which the announcement list reports a long press on an announcement.
 */
package com.baidu.shucheng.ui.message.adapter;

import com.baidu.netprotocol.AnnouncementBean;

public interface AnnouncementActionListener {
	void onAnnouncementLongClick(AnnouncementBean announcementBean);
}
