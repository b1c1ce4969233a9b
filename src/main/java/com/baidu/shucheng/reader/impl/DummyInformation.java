/*
 * Fallback information for unsupported files: getBookType always throws ReaderFormatException
 * built from a fixed message and the file path, so any caller asking for the type gets a format
 * error. Parcel support goes through its creator.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.error.ReaderFormatException;

class DummyInformation extends AbstractBookInformation {

    public DummyInformation() {
    }

    @Override
    public BookType getBookType() throws ReaderFormatException {
        throw new ReaderFormatException("不支持的格式", getFilePath());
    }

    public static final Parcelable.Creator<DummyInformation> CREATOR = new DummyInformationCreator();

    DummyInformation(Parcel in) {
        super(in);
    }

}
