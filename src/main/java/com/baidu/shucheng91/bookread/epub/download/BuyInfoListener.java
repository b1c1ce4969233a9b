/*
 * Receives the result of a purchase-info query for one book and, when bean.isBuy() is true and the
 * bean has a non-empty EPUB URL, starts a full download through EpubDownloadManager.
 */
package com.baidu.shucheng91.bookread.epub.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.shucheng91.bookread.epub.EpubBuyCallback;

final class BuyInfoListener implements EpubBuyCallback {
    final Context context;
    final String bookId;

    BuyInfoListener(Context context, String bookId) {
        this.context = context;
        this.bookId = bookId;
    }

    @Override
    public void onResult(boolean suceess, EpubBuyInfoBean bean) {
        // The success flag is not consulted; only the bean decides.
        if (bean.isBuy()) {
            if (!TextUtils.isEmpty(bean.getEpuburl())) {
                EpubDownloadManager.download(context, bookId , null , bean.getEpuburl() , "full");
            }
        }
    }

    /**
     * Failures are ignored, so no download starts.
     */
    @Override
    public void onFailure() {
    }
}
