/*
 * Reopens the most recent reading history entry for an activity. Each call rereads the last
 * history record; if one exists the book opens at its saved progress, otherwise a short toast is
 * shown.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareader.dudu.R;

public class LastReadOpener {
    private ReadingRecordDatabase favoriteHelper = new ReadingRecordDatabase();
    /**
     * Refreshed on every openLastRead call, so it never carries a stale record between calls.
     */
    private HistoryData lastBook;
    private Activity activity;

    public LastReadOpener(Activity activity) {
        this.activity = activity;
    }

    public void openLastRead() {
        loadLastBook();
        if (lastBook != null) {
            cn.b.b.f.a(activity, "store_last");
            BookOpener.openBookProgress(activity, lastBook);
        } else {
            ToastHelper.showShortResId(R.string.py);
        }
    }

    private void loadLastBook() {
        lastBook = favoriteHelper.getLastHistory();
    }

}
