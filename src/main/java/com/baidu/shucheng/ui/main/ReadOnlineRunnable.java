/*
 * Starts an online book load through NdlBookCache for the activity's device and user ids, with
 * ReadOnlineCallback adding the result to the shelf.
 */
package com.baidu.shucheng.ui.main;

import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;

class ReadOnlineRunnable implements Runnable {
    final MainActivity activity;

    ReadOnlineRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // Both ids must be non-empty, else nothing happens.
        if (!TextUtils.isEmpty(this.activity.deviceId) && !TextUtils.isEmpty(this.activity.userId)) {
            // The book-name URL is wrapped in an ndaction readonline request, parsed, and its
            // string form passed to the loader.
            NdActionRequest request = NdActionRequest.parse("ndaction:readonline(" + UrlBuilder.getBookNameUrl(this.activity.userId, this.activity.deviceId) + ")");
            NdlBookCache.startLoadBook(this.activity.deviceId, this.activity.userId, 5, request.toString(), false, new ReadOnlineCallback(this), "");
        }
    }
}
