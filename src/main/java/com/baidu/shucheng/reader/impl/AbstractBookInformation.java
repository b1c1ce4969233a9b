/*
 * Shared base for per-format book information. It holds the reading progress, two path strings and
 * two flags, and writes them to a Parcel and reads them back in a fixed order. getFilePath fills
 * in a missing path lazily from the progress author field through BookshelfManager. Call open
 * before getAppContext, because the context is not parceled. Subclasses supply getBookType and may
 * override setCallback, handleIntent and close, which are empty here.
 */
package com.baidu.shucheng.reader.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.BookInformation;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.util.files.FileUtils;

abstract class AbstractBookInformation implements BookInformation {

    private Context appContext;

    private BookProgress progress;
    private String bookName;
    private String bookPath;
    private boolean isBought;
    private boolean isFavorite;

    public AbstractBookInformation() {}

    @Override
    public void open(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the value set by setReadUrl. If that value is empty and a source id exists, the
     * BookshelfManager lookup result is cached in the field, so later calls skip the lookup.
     */
    @Override
    public String getFilePath() {
        if (TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(getSourceId())) {
            bookName = BookshelfManager.getPathByBookId(getSourceId());
        }
        return bookName;
    }

    @Override
    public void setReadUrl(String path) {
        bookName = path;
    }

    /**
     * Strips the extension from the stored path field directly, without the lazy lookup, so it
     * only sees a value after setReadUrl or an earlier getFilePath call.
     */
    public String getEncodedName() {
        return FileUtils.getNameWithoutExtension(bookName);
    }

    @Override
    public void setSourceUrl(String fileName) {
        bookPath = fileName;
    }

    @Override
    public String getTitle() {
        return bookPath;
    }

    @Override
    public BookProgress getProgress() {
        return progress;
    }

    @Override
    public void setOnline(boolean online) {
        // isLocal returns the negation of the value stored here.
        isBought = online;
    }

    @Override
    public boolean isLocal() {
        return !isBought;
    }

    @Override
    public void setProgress(BookProgress progress) {
        this.progress = progress;
    }

    /**
     * Requires setProgress first. Resets the progress, then copies the item's chapter status into
     * the chapter index, its offset into the offset, and its text length into the paragraph index.
     */
    @Override
    public void setLoader(ChapterItem item) {
        progress.reset();
        progress.setChapterIndex(item.getChapterCount());
        progress.setOffset(item.getOffset());
        progress.setParagraphIndex(item.getTextLength());
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void setAutoPlay(boolean useCache) {
        isFavorite = useCache;
    }

    @Override
    public boolean isAutoPlayBook() {
        return isFavorite;
    }

    /**
     * Reads the author field of the progress, so setProgress must have run before this is called.
     */
    @Override
    public String getSourceId() {
        return getProgress().getAuthor();
    }

    @Override
    public void close() {

    }

    @Override
    public void setCallback(OnReaderCallback callback) {

    }

    /**
     * Must read in exactly the order writeToParcel writes: two strings, the progress, then a
     * two-element boolean array holding isFavorite and then isBought. The app context is not
     * restored, so open must be called again after unparceling.
     */
    AbstractBookInformation(Parcel in) {
        this.bookName = in.readString();
        this.bookPath = in.readString();

        progress = in.readParcelable(getClass().getClassLoader());

        boolean[] values = new boolean[2];
        in.readBooleanArray(values);
        this.isFavorite = values[0];
        this.isBought = values[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(bookName);
        out.writeString(bookPath);
        out.writeParcelable(progress, flags);
        out.writeBooleanArray(new boolean[] {isFavorite, isBought});
    }

}
