/*
 * NDB book information. getBookType loads the file into NdbParser and reads a type code: 1, 2 and
 * 3 map to TEXT, COMIC and MAGAZINE, and any other code raises ReaderFormatException. setCallback
 * reports a single chapter at index 0 that points to a text file under temp, named after the book
 * file without its extension. close releases the static NdbParser state.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng.reader.error.ReaderFormatException;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.encoding.RandomFileReader;
import com.nd.android.pandareaderlib.parser.ndb.NdbParser;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

class NdbInformation extends AbstractBookInformation {

    NdbInformation() {
    }

    /**
     * The reader is closed in the finally block, even when readType throws.
     */
    private int parseType() {
        String fileName = getFilePath();
        NdbParser.load(fileName);

        RandomFileReader reader = null;
        try {
            reader = RandomFileReader.open(fileName);
            return NdbParser.readType(reader);
        } finally {
            CommonUtils.closeQuietly(reader);
        }
    }

    @Override
    public BookType getBookType() throws ReaderFormatException {
        BookType type;
        switch (parseType()) {
            case 1:
                type = BookType.TEXT;
                break;
            case 2:
                type = BookType.COMIC;
                break;
            case 3:
                type = BookType.MAGAZINE;
                break;
            default:
                throw new ReaderFormatException(getAppContext().getString(R.string.j1), getFilePath());
        }

        return type;
    }

    @Override
    public void setCallback(OnReaderCallback callback) {
        callback.onReaderChanged(new FileChapter(this, 0, tempPath()));
    }

    /**
     * For a stored path ending in story.ndb this looks up "temp/story.txt" through
     * findExistingFilePath.
     */
    private String tempPath() {
        return StoragePaths.findExistingFilePath("temp/" + getEncodedName() + ".txt");
    }

    /**
     * Does not call super.close; the base close is empty.
     */
    @Override
    public void close() {
        NdbParser.release();
    }

    NdbInformation(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NdbInformation> CREATOR = new NdbInformationCreator();

}
