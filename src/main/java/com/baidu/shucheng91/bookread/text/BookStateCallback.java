/*
 * Receives the book-state response that EpubDownloadReceiver requests and records in the shared
 * ChapterLoaderCompat.sBookShelfOff map whether the book is off the shelf. onPulled casts the
 * content to BdwxResponse and forwards it, and a response code of 10004 also shows the activity's
 * off-shelf notice. onError writes nothing, so a later partial-download failure requests the state
 * again.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;

class BookStateCallback implements LoadCallback {

    final EpubDownloadReceiver receiver;

    final String bookId;

    BookStateCallback(EpubDownloadReceiver receiver, String bookId) {
        this.receiver = receiver;
        this.bookId = bookId;
    }

    @Override
    public void onPulled(int tag, Object content, LoadExtra extra) {
        onBookStateLoaded(tag, (BdwxResponse) content, extra);
    }

    public void onBookStateLoaded(int tag, BdwxResponse response, LoadExtra extra) {

        // Any response writes an entry for the id, so EpubDownloadReceiver will read the map
        // instead of requesting again; only code 10004 stores true.
        if (response.getCode() == 10004) {
            ChapterLoaderCompat.sBookShelfOff.put(bookId, true);
            receiver.activity.showOffShelfNotice();
        } else {
            ChapterLoaderCompat.sBookShelfOff.put(bookId, false);
        }
    }

    @Override
    public void onError(int tag, int errorCode, LoadExtra extra) {
    }
}
