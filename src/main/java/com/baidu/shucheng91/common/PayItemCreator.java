/*
 * Parcelable creator that rebuilds PayItem objects from a Parcel and allocates typed PayItem
 * arrays, delegating the untyped interface methods to typed helpers.
 */
package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

final class PayItemCreator implements Parcelable.Creator {

    PayItemCreator() {

    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return newPayItem(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newPayItemArray(i);
    }

    public PayItem newPayItem(Parcel parcel) {
        return new PayItem(parcel);
    }

    public PayItem[] newPayItemArray(int i) {
        return new PayItem[i];
    }
}
