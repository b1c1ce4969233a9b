/*
 * Rebuilds BookMarkData from a Parcel for BookMarkData.CREATOR; createFromParcel and newArray
 * forward to the typed helpers below.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BookMarkDataCreator implements Parcelable.Creator {
    BookMarkDataCreator() {
    }

    @Override
    public BookMarkData createFromParcel(Parcel src) {
        return this.createBookMark(src);
    }

    public BookMarkData createBookMark(Parcel src) {
        // Uses the package-private Parcel constructor, which reads the base fields and then the
        // bookmark fields.
        return new BookMarkData(src);
    }

    @Override
    public BookMarkData[] newArray(int size) {
        return this.newBookMarkArray(size);
    }

    public BookMarkData[] newBookMarkArray(int size) {
        return new BookMarkData[size];
    }
}
