/*
 * Turns chapter-update data into one notification per book. onReceive builds a
 * ChapterNotifyHandler on the receiving thread and hands a ChapterPushCallback to ZoneTaskRunner.
 * The callback uses getLastReadChapter and pushChapterAt to decide which chapter the notification
 * should open, then sends each update to the handler, which calls showChapterNotification. The
 * notification id comes from the book id, so a new update for a book replaces that book's previous
 * notification.
 */
package com.baidu.shucheng91.zone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.zone.ZoneTaskRunner;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

public class ChapterPushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The handler is created here so that the callback's messages are handled on this thread's
        // looper, where the notifications are shown.
        Handler handler = new ChapterNotifyHandler(this, context);
        new ZoneTaskRunner().execute(new ChapterPushCallback(this, handler));
    }

    public boolean pushChapterAt(Book book, int chapterIndex) {
        if (book != null) {
            ChapterCatalogLoader loader = new ChapterCatalogLoader();
            String id = book.getId();
            String name = book.getName();
            String siteId = book.getSiteId();
            String path = book.getLocalPath();
            Book mBook = new Book();
            mBook.setId(id);
            mBook.setName(name);
            mBook.setSiteId(siteId);
            mBook.setLocalPath(path);
            mBook.setLastReadChapterIndex(0);
            // Catalog pages hold 20 chapters and are numbered from 1, so chapter 45 lies on page 3
            // at slot 5.
            int lead = chapterIndex/20 + 1;
            int mod = chapterIndex%20;
            String url = UrlBuilder.getChapterPageUrl(id, lead, 20, 0);
            try {
                ChapterResource[] chapterResources = ChapterAdvancer.fetchChapterArray(loader, url, id, name, lead, siteId, false);
                if(null != chapterResources && chapterResources.length > mod) {
                    ChapterResource resource = chapterResources[mod];
                    if(null != resource) {
                        // Returns whether that chapter is purchased; a null book, a page shorter
                        // than the slot, an empty slot or a fetch error all give false.
                        return PaymentUtils.isBookPurchased(id, resource);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return false;
    }

    public int getLastReadChapter(Book book) {
        ReadingRecordDatabase readingRecordDatabase = null;
        Cursor cursor = null;
        int result = 0;
        if (null != book) {
            try {
                readingRecordDatabase = new ReadingRecordDatabase();
                readingRecordDatabase.openDatabase();
                cursor = readingRecordDatabase.queryHistoryByBookId(book.getId());
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The last-read chapter index is taken from column 9 of the first history row;
                    // with no row, or on an error, the method returns 0.
                    int lastReadChapterIndex = cursor.getInt(9);
                    result = lastReadChapterIndex;
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                // Cursor and database are closed in finally so that a failed query does not leave
                // them open.
                if (null != cursor) {
                    cursor.close();
                }
                if (null != readingRecordDatabase) {
                    readingRecordDatabase.closeDatabase();
                }
            }
        }
        return result;

    }

    void showChapterNotification(Context context, BookUpdateInfo chapterPushInfo) {
        if (context == null || chapterPushInfo == null || TextUtils.isEmpty(chapterPushInfo.bookName)) {
            return;
        }

        // The notification is posted through the application context, not the context passed to
        // the broadcast.
        NotificationManager manager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyId = 0;
        try {
            // A non-numeric book id leaves notifyId at 0, so all such books share id 5369; book id
            // "100" gives 5469.
            notifyId = Integer.valueOf(chapterPushInfo.bookId);
        } catch (Exception e) {
            Logger.e("bookId to int error! bookid = " + chapterPushInfo.bookId);
        }
        notifyId += 5369;
        // Cancelling first clears this book's earlier notification before the new one is posted.
        manager.cancel(notifyId);

        final String ticker = ApplicationInit.appContext.getString(R.string.ng, chapterPushInfo.bookName, chapterPushInfo.identifier);
        final String contentText = ApplicationInit.appContext.getString(R.string.nh, chapterPushInfo.identifier);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationInit.appContext).setSmallIcon(R.drawable.e5).setTicker(ticker).setContentTitle(chapterPushInfo.bookName).setContentText(contentText).setContentIntent(createChapterIntent(context, chapterPushInfo.url, notifyId, chapterPushInfo.openChapterIndex, chapterPushInfo.showPayDialog));

        Notification n = builder.build();
        // Assigning flags replaces any the builder set; AUTO_CANCEL dismisses the notification
        // when it is tapped, and INSISTENT is the platform's repeating-alert flag.
        n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        manager.notify(notifyId, n);
    }

    private PendingIntent createChapterIntent(Context context, String chapterPushInfoUrl, int notifyId, int chapterIndex, boolean showPayDialog) {
        Intent intent = new Intent(context, OpenFileActivity.class);
        intent.setAction("com.baidu.shucheng91.zone.push.ChapterNotification");
        intent.putExtra("key_primeval_url", chapterPushInfoUrl);
        // A negative index, the -1 the callback sets when no chapter should open directly, is left
        // out of the extras.
        if (chapterIndex >= 0) {
            intent.putExtra("chapterIndex", String.valueOf(chapterIndex));
        }
        // Using notifyId as the request code gives each book its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras when the same book is notified again.
        return PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
