/*
 * Runs the work for each chapter-push broadcast: it lists books with updates, decides which
 * chapter each notification should open, fetches the catalog pages around that chapter, and posts
 * each update to the handler as message 5429. If the list is empty and no books remain, scheduled
 * pushes are cancelled. The receiver and handler come from ChapterPushBroadcastReceiver.onReceive,
 * and the receiver's getLastReadChapter and pushChapterAt supply the read position and the
 * purchase check.
 */
package com.baidu.shucheng91.zone.push;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.common.BookParser;
import com.baidu.shucheng91.zone.ZoneTaskCallback;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;

import java.util.ArrayList;

class ChapterPushCallback implements ZoneTaskCallback {

    final ChapterPushBroadcastReceiver receiver;
    final Handler handler;

    ChapterPushCallback(ChapterPushBroadcastReceiver receiver, Handler handler) {
        this.receiver = receiver;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onExecute() {
        ArrayList<BookUpdateInfo> chapterPushInfos = ChapterPushManager.listBooks(true);
        if (chapterPushInfos == null || chapterPushInfos.isEmpty()) {
            if (!ChapterPushManager.hasBooks()) {
                ChapterPushManager.cancelChapterPush();
            }
            return;
        }
        ChapterCatalogLoader loader = new ChapterCatalogLoader();
        // 遍历书籍
        for (BookUpdateInfo chapterPushInfo : chapterPushInfos) {
            // A null handler skips every entry, since nothing could be posted.
            if (chapterPushInfo == null || handler == null) {
                continue;
            }
            NdActionRequest async = null;
            if ((async = NdActionRequest.parse(chapterPushInfo.url)) != null) {
                Book book = BookParser.parseBook(async.getUrl());
                if (null != book) {
                    int lastReadChapterIndex = receiver.getLastReadChapter(book);
                    // Index of the last chapter before the new ones; 120 chapters with 3 new gives
                    // 116.
                    int chapterIndex = chapterPushInfo.totalChapters - chapterPushInfo.newChapters - 1;
                    // If the reader has not reached that chapter, nothing opens; if they have and
                    // it is purchased, it opens; if they have and it is not purchased, nothing
                    // opens and the pay dialog is flagged.
                    if (lastReadChapterIndex < chapterIndex) {
                        chapterPushInfo.openChapterIndex = -1;
                    } else if (receiver.pushChapterAt(book, chapterIndex)) {
                        chapterPushInfo.openChapterIndex = chapterIndex;
                    } else {
                        chapterPushInfo.openChapterIndex = -1;
                        chapterPushInfo.showPayDialog = true;
                    }

                    book.getLocalPath();
                    // Page holding chapterIndex at 20 chapters per page, so chapter 116 is on page
                    // 6.
                    int lead = chapterIndex/20 + 1;
                    String url = UrlBuilder.getChapterPageUrl(chapterPushInfo.bookId, lead, 20, 0);
                    try {
                        ChapterAdvancer.fetchChapterArray(loader, url,
                                chapterPushInfo.bookId, // id
                                chapterPushInfo.bookName, // name
                                0,
                                null, // siteId
                                true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The last chapter's page is total / 20 + 1; with 120 chapters that is page 6,
                    // so chapter 116 needs no next page, while chapter 99 on page 5 also fetches
                    // page 6.
                    int total = chapterPushInfo.totalChapters - 1;
                    // prefetch the following catalog page when there is one
                    if(total / 20 + 1 > lead) {
                        url = UrlBuilder.getChapterPageUrl(chapterPushInfo.bookId, lead + 1, 20, 0);
                        try {
                            ChapterAdvancer.fetchChapterArray(loader, url,
                                    chapterPushInfo.bookId, // id
                                    chapterPushInfo.bookName, // name
                                    0,
                                    null, // siteId
                                    true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs whenever the url parses, even if book parsing failed, and then
                // openChapterIndex and showPayDialog stay as listBooks returned them.
                ChapterPushManager.hasBook(chapterPushInfo.bookId, chapterPushInfo.totalChapters - 1);
                Message message = Message.obtain(handler, 5429, chapterPushInfo);
                message.sendToTarget();
            }
        }
    }
}
