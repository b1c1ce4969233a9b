/*
 * Handles the message posted after the contents load: it maps the launching intent's totalOffset
 * plus offset to a chapter index and shows that chapter's page.
 */
package com.baidu.shucheng91.bookread.umd;

import android.os.Handler;
import android.os.Message;

class PositionHandler extends Handler {
    final UMDContents owner;

    PositionHandler(UMDContents umdContents) {
        owner = umdContents;
    }

    @Override
    public void handleMessage(Message msg) {
        int offset = UMDContents.findChapterIndex(owner.getIntent().getLongExtra("totalOffset", 0),
                owner.getIntent().getIntExtra("offset", 0));
        owner.jumpToPosition(offset);
    }
}
