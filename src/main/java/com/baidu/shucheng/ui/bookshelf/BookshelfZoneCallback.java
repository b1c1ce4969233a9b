package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng.ui.main.BookshelfFragment;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.zone.ChapterUpdateCallback;
import com.nd.android.pandareader.dudu.R;

/**
 * Results are acted on only while the sort menu is still showing.
 */
class BookshelfZoneCallback implements ChapterUpdateCallback {
    final BookshelfHandler handler;
    final BookshelfFragment activity;

    BookshelfZoneCallback(BookshelfHandler handler, BookshelfFragment activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (activity.isRefreshing()) {
            handler.sendEmptyMessage(102);
            // 102 is queued first and 112 follows 200 ms later, so progress reloads before the
            // refresh ends with arg1 0.
            handler.sendMessageDelayed(
                    handler.obtainMessage(112,
                            0, 0), 200);
        }
    }

    @Override
    public void onFailure() {
        if (activity.isRefreshing()) {
            ToastHelper.showShortResId(R.string.pb);
            // On failure, shows a toast and then ends the refresh at once with arg1 1.
            handler.sendMessage(handler.obtainMessage(112,
                    1, 0));
        }
    }
}
