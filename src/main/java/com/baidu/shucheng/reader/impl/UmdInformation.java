/*
 * Checks a umd book and exposes it as a text book or a comic. getBookType first opens the file
 * with UmdFileReader only to check that it can be read. It then parses the book with UmdParser,
 * publishes the parsed data through UMDContents and maps the returned code to a BookType.
 * setCallback later gives the reader one FileChapter over a temp text file named from
 * getEncodedName.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng.reader.error.ReaderFormatException;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.umd.UmdBookInfo;
import com.nd.android.pandareaderlib.parser.umd.UmdFileReader;
import com.nd.android.pandareaderlib.parser.umd.UmdParser;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

class UmdInformation extends AbstractBookInformation {
    UmdInformation() {
    }

    @Override
    public BookType getBookType() throws ReaderFormatException {
        UmdFileReader reader = new UmdFileReader(getFilePath());
        // Any failure to open becomes a format error that keeps the cause. The reader is closed in
        // both cases before parsing begins.
        try {
            reader.open();
        } catch (Exception e) {
            throw new ReaderFormatException(getAppContext().getString(R.string.j1), getFilePath(), e);
        } finally {
            reader.close();
        }

        String path = getFilePath();
        UmdBookInfo bookData = new UmdBookInfo();
        int compress = UmdParser.parse(path, bookData);
        // The parsed data is published before the code is checked, so even an unsupported result
        // replaces what UMDContents held.
        UMDContents.setBookData(bookData);
        final BookType type;
        // 1 maps to a text book, 2 to a comic book
        switch (compress) {
            case 1:
                type = BookType.TEXT;
                break;
            case 2:
                type = BookType.COMIC;
                break;
            // Any code other than 1 or 2 is a format error with the same message as a failed open.
            default:
                throw new ReaderFormatException(getAppContext().getString(R.string.j1), getFilePath());
        }

        return type;
    }

    @Override
    public void setCallback(OnReaderCallback callback) {
        callback.onReaderChanged(new FileChapter(this, 0, tempTextPath()));
    }

    private String tempTextPath() {
        // The temp file is only looked up, never created: encoded name "x" gives "temp/x.txt".
        return StoragePaths.findExistingFilePath("temp/" + getEncodedName() + ".txt");
    }

    public static final Parcelable.Creator<UmdInformation> CREATOR = new UmdInformationCreator();

    UmdInformation(Parcel in) {
        super(in);
    }
}
