/*
 * Presents an ndz book to the reader as text. Chapter titles come from BookInfoParser, and
 * BookFileHelper.prepareBook is called for a chapter before the reader uses it as a temp text
 * file. getBookType loads the titles, fills in the progress chapter title, then prepares that
 * chapter. setLoader does the same loading lazily and swallows parse failures. setCallback parses
 * the book again and emits one FileChapter per chapter.
 */
package com.baidu.shucheng.reader.impl;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng.reader.error.ReaderFormatException;
import com.baidu.shucheng91.bookread.ndz.BookFileHelper;
import com.baidu.shucheng91.bookread.ndz.BookInfoParser;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.ArrayList;

class NdzInformation extends AbstractBookInformation {
    /**
     * Titles in chapter order; stays null until a loadChapters call succeeds and is never written
     * to a Parcel.
     */
    private ArrayList<String> chapterNames;

    NdzInformation() {
    }

    private void loadChapters() throws ReaderFormatException {
        // Prepares the book without a chapter name before parsing its chapter info.
        BookFileHelper.prepareBook(getFilePath(), null);
        BookInfoParser parser = new BookInfoParser(getFilePath());
        // A failed load and a count of zero or less raise the same format error.
        if (parser.load() == false) {
            throw new ReaderFormatException(getAppContext().getString(R.string.j1), getFilePath());
        }
        int totalChapters = parser.getTotalChapters();
        if (totalChapters <= 0) {
            throw new ReaderFormatException(getAppContext().getString(R.string.j1), getFilePath());
        }
        chapterNames = new ArrayList<String>();
        for (int index = 0; index < totalChapters; index++) {
            // Parser chapters are 1-based, so list slot i holds the title of chapter i+1.
            chapterNames.add(parser.getChapterTitle(index + 1));
        }
    }

    private void applyChapterName() {
        BookProgress progress = getProgress();
        String chapterTitle = progress.getChapterTitle();
        // With no saved title, the saved chapter index picks one from the list and must lie in
        // 0..size-1, or get throws. A saved title gets a ".zip" suffix, so "ch1" becomes
        // "ch1.zip", while "ch1.zip" stays as it is.
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = chapterNames.get(progress.getChapterIndex());
        } else if (!chapterTitle.endsWith(".zip")) {
            chapterTitle += ".zip";
        }

        progress.setChapterTitle(chapterTitle);
    }

    @Override
    public BookType getBookType() throws ReaderFormatException {
        loadChapters();
        applyChapterName();
        // Prepares the chosen chapter by its title, which is why applyChapterName has to run
        // first.
        BookFileHelper.prepareBook(getFilePath(), getProgress().getChapterTitle());
        return BookType.TEXT;
    }

    @Override
    public void setLoader(ChapterItem loader) {
        super.setLoader(loader);
        // Loads only while chapterNames is null. On a format error it stays null, and the progress
        // title is then left untouched.
        if (chapterNames == null) {
            try {
                loadChapters();
            } catch (ReaderFormatException ignore) {
                ignore.printStackTrace();
            }
        }

        if (chapterNames != null) {
            applyChapterName();
        }
    }

    @Override
    public void handleIntent(Intent i) {
        super.handleIntent(i);
        // chapterNames is null here if no load has succeeded, and the extra is then null too.
        i.putExtra("chaptersList", chapterNames);
        i.putExtra("chapterName", getProgress().getChapterTitle());
    }

    @Override
    public void setCallback(OnReaderCallback callback) {
        // Parses again rather than reusing chapterNames. Each chapter is prepared before its
        // FileChapter, with its 0-based index, is handed to the callback.
        BookInfoParser parser = new BookInfoParser(getFilePath());
        parser.load();
        int totalChapters = parser.getTotalChapters();
        for (int index = 0; index < totalChapters; index++) {
            String chapterName = parser.getChapterTitle(index + 1);
            BookFileHelper.prepareBook(getFilePath(), chapterName);
            callback.onReaderChanged(new FileChapter(this, index, tempTextPath(chapterName)));
        }
    }

    private String tempTextPath(String name) {
        // Every ".zip" in the name becomes ".txt", so "c1.zip" is looked up as "temp/c1.txt"
        // through StoragePaths.
        return StoragePaths.findExistingFilePath("temp/" + name.replace(".zip", ".txt"));
    }

    public static final Parcelable.Creator<NdzInformation> CREATOR = new NdzInformationCreator();

    /**
     * Restores only base-class state; chapterNames is rebuilt later by getBookType or setLoader.
     */
    NdzInformation(Parcel in) {
        super(in);
    }
}
