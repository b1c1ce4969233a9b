/*
 * Parcelable creator for DummyInformation, the factory's fallback for unknown extensions. The
 * untyped overrides forward to typed helpers that call the Parcel constructor or size a new array.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class DummyInformationCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public DummyInformation fromParcel(Parcel source) {
        // Reading is left to DummyInformation's Parcel constructor, so that constructor sets the
        // field order.
        return new DummyInformation(source);
    }

    public DummyInformation[] createArray(int size) {
        return new DummyInformation[size];
    }
}
