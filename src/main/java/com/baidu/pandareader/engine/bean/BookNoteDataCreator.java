/*
 * Rebuilds BookNoteData from a Parcel for BookNoteData.CREATOR; the Creator overrides forward to
 * the typed helpers.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BookNoteDataCreator implements Parcelable.Creator {
    BookNoteDataCreator() {
    }

    @Override
    public BookNoteData createFromParcel(Parcel src) {
        return this.createBookNote(src);
    }

    public BookNoteData createBookNote(Parcel src) {
        // Calls the package-private Parcel constructor, which reads the base fields and then the
        // note fields.
        return new BookNoteData(src);
    }

    @Override
    public BookNoteData[] newArray(int size) {
        return this.newBookNoteArray(size);
    }

    public BookNoteData[] newBookNoteArray(int size) {
        return new BookNoteData[size];
    }
}
