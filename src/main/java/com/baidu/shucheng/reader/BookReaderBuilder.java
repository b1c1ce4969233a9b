/*
 * Builds a BookOpener either for a chosen chapter or from the saved reading history. Call loadBook
 * or loadBookWithIndex before build, because build reads progress, which stays null until one of
 * them runs. build looks up a file path from the progress author field and wraps the progress in
 * an information object from InformationFactory.createNdl. It then copies the useCache flag into
 * setAutoPlay and the noAnimation flag into both createNdl and setOnline.
 */
package com.baidu.shucheng.reader;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.reader.impl.InformationFactory;
import com.baidu.shucheng91.bookshelf.BookshelfManager;

public class BookReaderBuilder {

    private Activity activity;
    private BookProgress progress;
    private boolean useCache;
    private boolean noAnimation;

    public BookReaderBuilder(Activity activity) {
        this.activity = activity;
    }

    final BookReaderBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public BookReaderBuilder setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
        return this;
    }

    public BookOpener build() {
        String path = BookshelfManager.getPathByBookId(progress.getAuthor());
        BookInformation parcelable = InformationFactory.createNdl(activity, path, progress, noAnimation);
        parcelable.setAutoPlay(useCache);

        BookOpener loader = new BookOpener(activity);
        loader.setFilePath(path);
        loader.setProgress(progress);
        loader.setInformation(parcelable);
        loader.setOnline(noAnimation);
        return loader;
    }

    /**
     * An empty or non-numeric index falls back to -1, which loadBook treats as a request for saved
     * history. For example, "12" opens chapter 12, while "abc" prints a stack trace and then loads
     * with -1.
     */
    BookReaderBuilder loadBookWithIndex(String bookNameWithExtension, String index, String bookId) {
        if (!TextUtils.isEmpty(index)) {
            try {
                return loadBook(bookNameWithExtension, Integer.parseInt(index), bookId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return loadBook(bookNameWithExtension, -1, bookId);
    }

    /**
     * A negative chapterIndex loads the saved history for resourceUrl; any other value starts a
     * fresh HistoryData at that chapter. If either the summary or the author is empty, both are
     * overwritten: the summary with bookCode and the author with resourceUrl. That author value is
     * what build later passes to getPathByBookId.
     */
    public BookReaderBuilder loadBook(String resourceUrl, int chapterIndex, String bookCode) {
        if (chapterIndex < 0) {
            progress = BookOpener.loadHistory("", resourceUrl);
        } else {
            progress = new HistoryData();
            progress.setChapterIndex(chapterIndex);
        }
        if (TextUtils.isEmpty(progress.getSummary()) || TextUtils.isEmpty(progress.getAuthor())) {
            progress.setSummary(bookCode);
            progress.setAuthor(resourceUrl);
        }
        return this;
    }

}
