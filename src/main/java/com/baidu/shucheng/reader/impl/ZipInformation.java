/*
 * Opens a zip archive and presents its text and image entries as reader chapters. getBookType
 * lists the entries and keeps the readable ones with no ".." path segment. It sorts them by
 * natural name and picks the current one by its listAllEntries index, and it extracts an image to
 * the cache when no cached copy exists. handleIntent forwards the result in an Intent, and
 * setLoader moves the current entry. setCallback extracts every kept entry and emits a FileChapter
 * for each. Only filePosition, contentType and items go into a Parcel.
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
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.browser.sort.NaturalNameComparator;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ZipInformation extends AbstractBookInformation {
    /**
     * Sorted names from listEntries, sent as fileList; stays null until getBookType gets past the
     * null check, and while null it suppresses all three list extras.
     */
    private ArrayList<String> fileNames;
    /**
     * Labels of items in sorted order; entryIds holds, at the same positions, each item's
     * listAllEntries index as a string.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();
    private ArrayList<String> entryIds = new ArrayList<String>();
    /**
     * Readable entries, each pairing its listAllEntries position with its name; the only list
     * written to a Parcel.
     */
    private List<CompressItem> items = new ArrayList<CompressItem>();
    /**
     * Position in items of the current entry, or -1 when no index matched.
     */
    private int filePosition;
    /**
     * Null until getBookType runs or the Parcel constructor restores it; writeToParcel calls
     * toString on it.
     */
    private BookType contentType;

    ZipInformation() {
    }

    @Override
    public BookType getBookType() throws ReaderFormatException {
        // Rebuilt on every call so a second getBookType does not append duplicates.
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
                // If the comparator makes sort throw IllegalArgumentException, it is printed and
                // loading continues with the list in whatever order it has.
                Collections.sort(fileNames, new NaturalNameComparator(getAppContext()));
            } catch (IllegalArgumentException ignore) {
                ignore.printStackTrace();
            }

            items = new ArrayList<CompressItem>();
            // index is the entry's position in the unsorted listAllEntries; extraction by index
            // relies on it after sorting.
            for (int index = 0; index < allNames.size(); index++) {
                String name = allNames.get(index);
                // Entries with a ".." segment are dropped, so "x/../y.jpg" never becomes an item.
                if ((isImageFile(name) || isTextFile(name)) && isRelativeEntryName(name)) {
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
            // With no saved title, the saved index is read as a position in sorted items and then
            // replaced by that item's listAllEntries index. For example, 0 picks the first sorted
            // item, entry 3 "a.jpg", giving index 3 and title "a.jpg".
            if (TextUtils.isEmpty(progress.getChapterTitle())) {
                CompressItem item = items.get(progress.getChapterIndex());
                progress.setChapterIndex(item.getIndex());
                progress.setChapterTitle(item.getLabel());
            }

            // TEXT and -1 remain when no item has the progress index.
            contentType = BookType.TEXT;
            filePosition = -1;
            for (int i = 0; i < items.size(); i++) {
                String item = items.get(i).getLabel();
                filePaths.add(item);
                int index = items.get(i).getIndex();

                entryIds.add(Integer.toString(index));

                // The current entry is found by listAllEntries index, not by title. A saved index
                // 5 selects the item from entry 5 whatever the saved title says.
                if (index == progress.getChapterIndex()) {
                    filePosition = i;

                    if (isImageFile(item)) {
                        contentType = BookType.IMAGE;
                        // The cached copy is looked up under "/temp/" plus the stored title, with
                        // no separator conversion.
                        if (StoragePaths.findExistingFilePath("/temp/" + progress.getChapterTitle()) == null) {
                            // Extraction needs a ZipCompressFile and a title without ".."
                            // segments. The title names the cache file, and the progress index
                            // chooses the entry.
                            if (compressFile instanceof ZipCompressFile
                                    && isRelativeEntryName(progress.getChapterTitle())) {
                                ZipCompressFile zipFile = (ZipCompressFile) compressFile;
                                try {
                                    zipFile.extractByIndexToCache(progress.getChapterTitle(), progress.getChapterTitle(), progress.getChapterIndex());
                                } catch (Exception e) {
                                    // Extraction errors are only logged, so IMAGE is still
                                    // returned without a cached copy.
                                    Logger.e(e);
                                }
                            }
                        }
                    } else if (isTextFile(item)) {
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
        // Uses the same unconverted "/temp/" plus title lookup as getBookType; the extra is null
        // when the copy is missing.
        if (contentType == BookType.IMAGE) {
            i.putExtra("absolutePath", StoragePaths.findExistingFilePath("/temp/" + progress.getChapterTitle()));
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
            // null fails instanceof too, so an unopenable or non-zip archive emits no chapters.
            if (!(compressFile instanceof ZipCompressFile)) {
                return;
            }
            ZipCompressFile zipFile = (ZipCompressFile) compressFile;
            for (int index = 0; index < items.size(); index++) {
                String label = items.get(index).getLabel();
                String cachePath = ZipCompressFile.getCacheFilePath(getFilePath(), label);
                try {
                    // Extraction is by index, so entries that share a name still get their own
                    // content.
                    zipFile.extractByIndex(label, cachePath, items.get(index).getIndex());
                } catch (IOException e) {
                    // After an IOException the FileChapter is still emitted; its isLoaded then
                    // depends on whether a file already exists at cachePath.
                    e.printStackTrace();
                }
                callback.onReaderChanged(new FileChapter(this, items.get(index).getIndex(), cachePath));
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
        // Splits on "/" and "\\" and rejects only a segment that is exactly "..": "a/../b" fails,
        // "a..b/c" passes, and null fails.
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

    public static final Parcelable.Creator<ZipInformation> CREATOR = new ZipInformationCreator();

    ZipInformation(Parcel in) {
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
