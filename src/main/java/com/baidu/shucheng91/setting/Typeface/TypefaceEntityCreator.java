package com.baidu.shucheng91.setting.Typeface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a TypefaceEntity from a Parcel. newArray returns an array of
 * nulls of the requested length.
 */
final class TypefaceEntityCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return createEntity(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt) {
        return createEntityArray(paramInt);
    }

    public TypefaceEntity createEntity(Parcel paramParcel) {
        return new TypefaceEntity(paramParcel);
    }

    public TypefaceEntity[] createEntityArray(int paramInt) {
        return new TypefaceEntity[paramInt];
    }
}
