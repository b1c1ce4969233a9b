/*
 * Parcelable creator that rebuilds ChmInformation objects from a Parcel. The untyped
 * createFromParcel and newArray overrides pass through to the typed fromParcel and createArray
 * helpers.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class ChmInformationCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ChmInformation fromParcel(Parcel source) {
        // Reading is left to ChmInformation's Parcel constructor, so that constructor sets the
        // field order.
        return new ChmInformation(source);
    }

    public ChmInformation[] createArray(int size) {
        return new ChmInformation[size];
    }
}
