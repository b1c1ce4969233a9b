/*
 * Background task that finishes a purchase from a comma-separated id string. It broadcasts each id
 * as purchased and forwards the id list to the page's listener on the UI thread. When checkNetwork
 * passes, it starts downloads for ids that have no EPUB part info, no EPUB full info and no shelf
 * entry. It then shows one of two toasts, depending on whether any download started. The account
 * refresh in the finally block runs even if a step above throws.
 */
package com.baidu.shucheng91.payment;

import android.text.TextUtils;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.Arrays;

class BatchPayBookListRunnable implements Runnable {

    final BatchPayPage page;
    final String ids;

    BatchPayBookListRunnable(BatchPayPage batchPayPage, String ids) {
        this.page = batchPayPage;
        this.ids = ids;
    }

    @Override
    public void run() {
        // A null or empty string skips everything, including the account refresh.
        if (!TextUtils.isEmpty(this.ids)) {
            try {
                // Example: "a,b" gives ["a","b"]; String.split drops a trailing empty entry, so
                // "a," gives ["a"].
                String[] split = this.ids.split(",");
                for (int i = 0; i < split.length; i++) {
                    this.page.sendPurchaseBroadcast(split[i]);
                }
                this.page.notifyListenerOnUi(new ArrayList<>(Arrays.asList(split)));
                if (this.page.checkNetwork()) {
                    boolean hasDownload = false;
                    for (int i2 = 0; i2 < split.length; i2++) {
                        String bookId = split[i2];
                        if (!EpubDownloadManager.hasPartInfo(bookId) && !EpubDownloadManager.hasFullInfo(bookId) && !BookshelfManager.hasExistingFirst(bookId)) {
                            // Only the id is known here, so a fixed placeholder name and a null
                            // file are passed.
                            NdlBookCache.loadBook("temp_book_name_xxx", bookId, 5, "", true, new BatchPayBookCallback(this), (NdlFile) null);
                            hasDownload = true;
                        }
                    }
                    // Example: three ids that are all already on the shelf leave hasDownload false
                    // and show the du message.
                    ToastHelper.showLong(hasDownload ? this.page.activity.getString(R.string.dt) : this.page.activity.getString(R.string.du));
                }
            } finally {
                AccountManager.getInstance().refresh(true);
            }
        }
    }
}
