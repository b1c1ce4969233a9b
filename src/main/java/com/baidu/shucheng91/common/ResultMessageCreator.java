/*
 * Parcelable creator for ResultMessage: the interface's untyped methods delegate to typed helpers
 * that construct an instance from a Parcel or allocate an array of the requested length.
 */
package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultMessageCreator implements Parcelable.Creator {

    ResultMessageCreator() {

    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return newResultMessage(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newResultMessageArray(i);
    }

    public ResultMessage newResultMessage(Parcel parcel) {
        return new ResultMessage(parcel);
    }

    public ResultMessage[] newResultMessageArray(int i) {
        return new ResultMessage[i];
    }
}
