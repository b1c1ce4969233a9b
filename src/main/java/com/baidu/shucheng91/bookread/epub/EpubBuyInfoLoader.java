/*
 * Runnable that opens the book at the activity's file path, stores its chapter tree on the
 * activity and, for books with an id, sets the purchase state and free-chapter limit before
 * signalling the activity's handler. The purchase state comes synchronously from the cache via
 * EpubBuyManager, which also starts a server refresh whose answer reaches BuyInfoCallbackAdapter.
 * Price data comes from ReadingRecordDatabase or, when absent, from a synchronous server request
 * whose result is then cached.
 */
package com.baidu.shucheng91.bookread.epub;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.BookPriceBean;
import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

class EpubBuyInfoLoader implements Runnable {
    
    final EpubInfoActivity activity;
    
    EpubBuyInfoLoader(EpubInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        EpubBook2 epubBook = EpubBook2.open(activity.filePath);
        if (epubBook == null) {
            // When the file cannot be opened, no handler message is sent.
            activity.createTouchListener();
        } else {
            epubBook.selectChapter(activity.chapterIndex);
            activity.chapterTree = epubBook.getChapterTree();
            // Trees identified as "little" get no buy lookup and no handler message.
            if (activity.chapterTree != null && TextUtils.equals(activity.chapterTree.getIdentifier(), "little")) {
                // NOP
            } else {
                String bookId = activity.chapterTree != null ? activity.chapterTree.getLanguage() : null;
                if (!TextUtils.isEmpty(bookId)) {
                    activity.bookTitle = bookId;

                    // Returns at once with the cached bean, or a not-bought bean when logged out
                    // or uncached, while the refresh reports later through the adapter.
                    EpubBuyInfoBean buyInfoBean = EpubBuyManager.getBuyInfo(bookId, null, new BuyInfoCallbackAdapter(this), true);
                    // compactMode holds the cached state until the callback overwrites it.
                    activity.compactMode = buyInfoBean.isBuy();
                    
                    BookPriceBean bookPriceBean = ReadingRecordDatabase.getBookPrice(bookId);

                    if (bookPriceBean == null) {
                        String url = UrlBuilder.getBookExtraUrl(bookId);
                        BdwxResponse response = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 0, url, BdwxResponse.class);
                        // A null response or a non-zero code leaves bookPriceBean null, so no
                        // chapter limit is applied.
                        if (response != null && response.getCode() == 0) {
                            bookPriceBean = BookPriceBean.getIns(response.getResult());
                            ReadingRecordDatabase.saveBookPriceStatic(bookId, bookPriceBean);
                        }
                    }
                    
                    // The free-chapter limit applies only to trees identified as "full".
                    if (bookPriceBean != null && TextUtils.equals("full", activity.chapterTree.getIdentifier())) {
                        activity.chapterTree.setChapterLimit(bookPriceBean.getFreechapter());
                    }
                } else {
                    activity.createTouchListener();
                }
                // Sent both for books with an id and for those without one.
                activity.handler.sendEmptyMessage(0);
            }
        }
    }
}
