/*
 * Collects what is needed to open a book and produces a configured BookOpener. A caller either
 * sets a file path and calls resolveHistory to load saved progress from the reading records, or
 * sets a progress and calls applyProgressPath to take the path from it. buildOpener reads both
 * fields, so it must come after either chain. The opener's online flag comes from whether the
 * created BookInformation is local, not from setOnline.
 */
package com.baidu.shucheng.reader;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.AbstractBookProgress;
import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.impl.InformationFactory;
import com.baidu.shucheng91.bookshelf.BookshelfManager;

public class BookOpenBuilder {

    private String filePath;

    private boolean online;

    private boolean autoPlay;

    private BookProgress progress;

    private Activity activity;

    public BookOpenBuilder(Activity activity) {
        this.activity = activity;
    }

    public BookOpenBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * A null or empty path leaves any earlier progress unchanged. Otherwise the book id resolved
     * from the path selects the history record. When no record exists a fresh one is returned, so
     * progress is not null afterwards.
     */
    public BookOpenBuilder resolveHistory() {
        if (!TextUtils.isEmpty(filePath)) {
            String bookId = BookshelfManager.getBookIdResolved(filePath);
            progress = BookOpener.loadHistory(filePath, bookId);
        }
        return this;
    }

    public BookOpenBuilder setProgress(BookProgress progress) {
        this.progress = progress;
        return this;
    }

    /**
     * With no author, the book id is used as the path, and with no book id either (a local book's
     * history record, as ReadingRecordDatabase reads it back) the record's own path; otherwise the
     * path is looked up from the author value. A null progress leaves the path unchanged.
     */
    final BookOpenBuilder applyProgressPath() {
        if (progress != null) {
            if (TextUtils.isEmpty(progress.getAuthor())) {
                this.filePath = progress.getBookId();
                if (TextUtils.isEmpty(filePath) && progress instanceof AbstractBookProgress) {
                    this.filePath = ((AbstractBookProgress) progress).getPath();
                }
            } else {
                this.filePath = BookshelfManager.getPathByBookId(progress.getAuthor());
            }
        }
        return this;
    }

    public BookOpenBuilder setOnline(boolean needAdd) {
        this.online = needAdd;
        return this;
    }

    public BookOpenBuilder setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * InformationFactory builds the book description from the path and progress. The opener
     * receives the same path and progress, and canOpen checks them later.
     */
    public BookOpener buildOpener() {
        BookInformation information = InformationFactory.create(activity, filePath, progress);
        information.setAutoPlay(online);
        information.setOnline(autoPlay);

        BookOpener opener = new BookOpener(activity);
        opener.setFilePath(filePath);
        opener.setProgress(progress);
        opener.setInformation(information);
        opener.setOnline(!information.isLocal());
        return opener;
    }

}
