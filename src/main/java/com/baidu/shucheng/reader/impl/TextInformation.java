/*
 * Treats the file itself as a plain text book: the type is always TEXT, and setCallback emits one
 * FileChapter with status 0 that reads the file path directly. There is no extra state, so the
 * base class handles parcelling.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;

class TextInformation extends AbstractBookInformation {
    TextInformation() {
    }

    @Override
    public BookType getBookType() {
        return BookType.TEXT;
    }

    @Override
    public void setCallback(OnReaderCallback callback) {
        callback.onReaderChanged(new FileChapter(this, 0, getFilePath()));
    }

    public static final Parcelable.Creator<TextInformation> CREATOR = new TextInformationCreator();

    TextInformation(Parcel in) {
        super(in);
    }
}
