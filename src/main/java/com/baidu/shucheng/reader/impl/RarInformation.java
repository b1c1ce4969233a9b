/*
 * Opens a rar archive and lets the reader treat its text and image entries as chapters.
 * getBookType lists the entries and keeps the readable ones with no ".." path segment. It sorts
 * them by natural name, settles the progress title and finds the current entry, and it extracts
 * that entry to the cache when it is an image. Its result chooses between text and image.
 * handleIntent then passes the lists and the position on in an Intent. setLoader moves the
 * position to the loader's chapter count, and setCallback extracts every kept entry and emits a
 * FileChapter for each.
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
import com.baidu.shucheng.reader.utils.CompressItem;
import com.baidu.shucheng91.browser.compressfile.ArchiveFactory;
import com.baidu.shucheng91.browser.compressfile.CompressFile;
import com.baidu.shucheng91.browser.compressfile.RarCompressFile;
import com.baidu.shucheng91.browser.sort.NaturalNameComparator;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RarInformation extends AbstractBookInformation {
    /**
     * Sorted names from listEntries, sent as the fileList extra; stays null until getBookType gets
     * past the null check, and while null it suppresses all three list extras.
     */
    private ArrayList<String> fileNames;
    /**
     * Labels of items in sorted order; entryIds holds, at the same positions, each item's
     * listAllEntries index as a string.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();
    private ArrayList<String> entryIds = new ArrayList<String>();
    /**
     * Readable entries, each pairing its position in listAllEntries with its name; written to the
     * Parcel, unlike the three string lists.
     */
    private List<CompressItem> items = new ArrayList<CompressItem>();
    /**
     * Position in items of the current entry, or -1 when getBookType matched none.
     */
    private int filePosition;
    /**
     * Null until getBookType runs or the Parcel constructor restores it; writeToParcel calls
     * toString on it.
     */
    private BookType contentType;

    RarInformation() {
    }

    @Override
    public BookType getBookType() throws ReaderFormatException {
        // Both lists are rebuilt on every call, so calling getBookType again does not append
        // duplicates.
        filePaths = new ArrayList<String>();
        entryIds = new ArrayList<String>();
        CompressFile compressFile = null;
        try {
            compressFile = ArchiveFactory.createCompressFile(getFilePath());

            // A null from the factory is a format error; finally still runs, and closeQuietly is
            // handed null.
            if (compressFile == null) {
                throw new ReaderFormatException(getAppContext().getString(R.string.a04), getFilePath());
            }

            fileNames = compressFile.listEntries();
            final ArrayList<String> allNames = compressFile.listAllEntries();
            if (fileNames == null || allNames == null) {
                throw new ReaderFormatException("没有可读内容", getFilePath());
            }
            try {
                // If the comparator makes sort throw IllegalArgumentException, the error is
                // printed and loading goes on with the list in whatever order it has.
                Collections.sort(fileNames, new NaturalNameComparator(getAppContext()));
            } catch (IllegalArgumentException ignore) {
                ignore.printStackTrace();
            }

            items = new ArrayList<CompressItem>();
            // index is the entry's position in the unsorted listAllEntries, and it stays with the
            // item after sorting so entryIds and setLoader can name the original entry.
            for (int index = 0; index < allNames.size(); index++) {
                String name = allNames.get(index);
                // Entries with a ".." segment, such as "a/../b.txt" or "..\\x.jpg", are dropped
                // even when their format is readable.
                if ((isTextFile(name) || isImageFile(name)) && isRelativeEntryName(name)) {
                    items.add(new CompressItem(index, name));
                }
            }
            // No kept entries is a format error, which guarantees items is non-empty below.
            if (items.isEmpty()) {
                throw new ReaderFormatException("没有可读内容", getFilePath());
            }
            try {
                Collections.sort(items, new NaturalNameComparator(getAppContext()));
            } catch (IllegalArgumentException ignore) {
                ignore.printStackTrace();
            }

            BookProgress progress = getProgress();
            // With no saved title, the saved chapter index is read as a position in sorted items
            // and then replaced by that item's listAllEntries index. For example, index 0 picks
            // the first sorted item, say entry 5 "a.txt", and sets index 5 and title "a.txt".
            if (TextUtils.isEmpty(progress.getChapterTitle())) {
                CompressItem item = items.get(progress.getChapterIndex());
                progress.setChapterIndex(item.getIndex());
                progress.setChapterTitle(item.getLabel());
            }
            String title = progress.getChapterTitle();

            // TEXT and -1 remain when no item matches the title.
            contentType = BookType.TEXT;
            filePosition = -1;
            for (int index = 0; index < items.size(); index++) {
                String name = items.get(index).getLabel();
                filePaths.add(name);
                entryIds.add(Integer.toString(items.get(index).getIndex()));

                // When the title has no backslash, each label is compared with "\\" turned into
                // "/", so label "dir\\p.jpg" matches title "dir/p.jpg". filePaths was already
                // given the raw label.
                if (!title.contains("\\")) {
                    name = name.replaceAll("\\\\", "/");
                }
                // The loop does not stop at a match, so with duplicate labels the last match sets
                // filePosition and contentType.
                if (name.equals(title)) {
                    filePosition = index;

                    if (isImageFile(name)) {
                        contentType = BookType.IMAGE;
                        // The image is extracted only if not already cached. A failure aborts the
                        // call, and the archive is still closed in finally.
                        // Looked up where extractToCache writes it: "\\" of the entry name turned into the separator.
                        if (StoragePaths.findExistingFilePath("/temp/" + title.replace("\\", File.separator)) == null) {
                            try {
                                compressFile.extractToCache(title, true);
                            } catch (Exception e) {
                                throw new ReaderFormatException(getAppContext().getString(R.string.a04), getFilePath(), e);
                            }
                        }
                    } else if (isTextFile(name)) {
                        contentType = BookType.TEXT;
                    }
                }
            }
        } finally {
            // The archive opened here is closed before returning; setCallback opens it again on
            // its own.
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(compressFile);
        }
        return contentType;
    }

    @Override
    public void handleIntent(Intent i) {
        super.handleIntent(i);
        BookProgress progress = getProgress();
        // In a fresh object fileNames is null and filePosition is 0, so before getBookType only
        // the position, path and progress extras go out.
        if (fileNames != null) {
            i.putExtra("fileList", fileNames);
            i.putExtra("filePathList", filePaths);
            i.putExtra("compressEntryIdList", entryIds);
        }
        i.putExtra("filePosition", filePosition);
        i.putExtra("compressFileAbsolutePath", getFilePath());
        i.putExtra("chapterName", progress.getChapterTitle());
        i.putExtra("chapterIndex", progress.getChapterIndex());
        i.putExtra("from", "RARBrowser");
        i.putExtra("isFromHistory", true);
        // For an image the cached copy is found the same way getBookType checked for it; the extra
        // is null if the copy is missing.
        if (contentType == BookType.IMAGE) {
            i.putExtra("absolutePath", StoragePaths.findExistingFilePath("/temp/"
                    + progress.getChapterTitle().replace("\\", File.separator)));
        }
    }

    @Override
    public void setLoader(ChapterItem loader) {
        super.setLoader(loader);
        int chapterCount = loader.getChapterCount();
        BookProgress progress = getProgress();
        for (int index = 0; index < items.size(); index++) {
            CompressItem item = items.get(index);
            if (item.getIndex() == chapterCount) {
                // The raw label is stored, with no backslash conversion.
                progress.setChapterTitle(item.getLabel());
                filePosition = index;
                break;
            }
        }
    }

    @Override
    public void setCallback(OnReaderCallback callback) {
        CompressFile compressFile = null;
        try {
            compressFile = ArchiveFactory.createCompressFile(getFilePath());
            // null fails instanceof too, so an unopenable or non-rar archive emits no chapters.
            if (!(compressFile instanceof RarCompressFile)) {
                return;
            }
            RarCompressFile rarFile = (RarCompressFile) compressFile;
            // Items are extracted and emitted in sorted order. Each FileChapter's status is the
            // item's listAllEntries index, not its position in the list.
            for (int index = 0; index < items.size(); index++) {
                String label = items.get(index).getLabel();
                String path = RarCompressFile.getExtractPath(getFilePath(), label);
                rarFile.extractTo(label, path, false);
                callback.onReaderChanged(new FileChapter(this, items.get(index).getIndex(), path));
            }
        } finally {
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(compressFile);
        }
    }

    private boolean isImageFile(String name) {
        return CommonUtils.isSupportedFormat(name, R.array.m);
    }

    private boolean isTextFile(String name) {
        // A name counts as text when either of the two format lists accepts it.
        return CommonUtils.isSupportedFormat(name, R.array.u)
                || CommonUtils.isSupportedFormat(name, R.array.l);
    }

    private static boolean isRelativeEntryName(String name) {
        if (name == null) {
            return false;
        }
        // Splits on both "/" and "\\" and rejects only a segment that is exactly "..": "a/../b"
        // fails, "a..b/c" passes, and null fails.
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Field order must match the Parcel constructor: position, then the content type string,
        // then items.
        dest.writeInt(filePosition);
        dest.writeString(contentType.toString());
        dest.writeParcelableArray(items.toArray(new CompressItem[0]), flags);
    }

    public static final Parcelable.Creator<RarInformation> CREATOR = new RarInformationCreator();

    RarInformation(Parcel in) {
        super(in);
        filePosition = in.readInt();
        contentType = BookType.valueOf(in.readString());
        // Uses this class's loader to rebuild the CompressItem objects, then copies them into a
        // new list; fileNames stays null, so the list extras are skipped afterwards.
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
        items = new ArrayList<CompressItem>(parcelables.length);
        for (Parcelable parcelable : parcelables) {
            items.add((CompressItem) parcelable);
        }
    }
}
