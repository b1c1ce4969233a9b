/*
 * Parcelable creator that rebuilds TypefaceEntity objects through the entity's Parcel constructor
 * and makes typed arrays. The untyped Creator methods forward to the typed ones.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.os.Parcel;
import android.os.Parcelable;

final class TypefaceEntityCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createEntity(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createEntityArray(size);
    }

    public TypefaceEntity createEntity(Parcel source) {
        return new TypefaceEntity(source);
    }

    public TypefaceEntity[] createEntityArray(int size) {
        return new TypefaceEntity[size];
    }
}
