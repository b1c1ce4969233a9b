/*
 * Lists an EPUB's spine files as chapters for search. getBookType fills in a missing book id in
 * the progress author field from the file path. setCallback reports every spine item when the book
 * is recorded as bought. Otherwise it reports only the items for which isChapterExcluded returns
 * true. Consecutive items that share a file name are merged into one chapter.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.epub.EpubBook2;
import com.baidu.shucheng91.bookread.epub.SpineItem;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

class EpubInformation extends AbstractBookInformation {

    EpubInformation() {}

    /**
     * Side effect: an empty author is replaced with the book id resolved from the file path, which
     * getSourceId and the purchase check then read.
     */
    @Override
    public BookType getBookType() {
        if (TextUtils.isEmpty(getProgress().getAuthor())) {
            String bookId = BookshelfManager.getBookIdResolved(getFilePath());
            getProgress().setAuthor(bookId);
        }
        return BookType.TEXT;
    }

    @Override
    public String getSourceId() {
        return super.getSourceId();
    }

    /**
     * A missing purchase record counts as not bought.
     */
    private boolean isBought() {
        EpubBuyInfoBean bean = ReadingRecordDatabase.getEpubBuyInfo(getSourceId());
        return bean != null && bean.isBuy();
    }

    /**
     * Only the previous file name is compared. So items 0 and 1 in a.html followed by item 2 in
     * b.html yield chapters at 0 and 2, while a file that recurs later is reported again.
     * selectSpine runs for every included item, even one that is merged away.
     */
    @Override
    public void setCallback(OnReaderCallback callback) {
        EpubBook2 book = EpubBook2.open(getFilePath());
        EpubBook epub = book.getBook();

        boolean isBought = isBought();
        int count = book.getSpineCount();
        String title = null;
        String prefix = book.getContentPrefix(getFilePath());
        for (int i = 0; i < count; i++) {
            boolean isAdd = isBought;
            if (!isAdd) {
                isAdd = epub.isChapterExcluded(i);
            }
            if (isAdd) {
                SpineItem item = book.getSpineItem(i);
                book.selectSpine(item.getPosition());
                if (!TextUtils.equals(item.getFileName(), title)) {
                    title = item.getFileName();
                    callback.onReaderChanged(new EpubBookInformation(this, item, i, prefix + item.getFileName()));
                }
            }
        }
    }

    /**
     * Overwrites the offset the base class set from item.getOffset, using the item's chapter index
     * instead, and writes the same value into the word index.
     */
    @Override
    public void setLoader(ChapterItem item) {
        super.setLoader(item);

        getProgress().setOffset(item.getChapterIndex());
        getProgress().setWordIndex(item.getChapterIndex());
    }

    EpubInformation(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<EpubInformation> CREATOR = new EpubInformationCreator();

}
