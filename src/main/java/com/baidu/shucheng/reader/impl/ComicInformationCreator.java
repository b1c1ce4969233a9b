/*
 * Parcelable creator for ComicInformation. Both untyped Parcelable.Creator methods forward to
 * typed helpers, which call the Parcel constructor or allocate an array of the requested size.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class ComicInformationCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ComicInformation fromParcel(Parcel source) {
        // Reading is left to ComicInformation's Parcel constructor, so that constructor sets the
        // field order.
        return new ComicInformation(source);
    }

    public ComicInformation[] createArray(int size) {
        return new ComicInformation[size];
    }
}
