/*
 * Creates HistoryData from a Parcel for HistoryData.CREATOR; createFromParcel and newArray forward
 * to the typed helpers.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryDataCreator implements Parcelable.Creator {
    HistoryDataCreator() {
    }

    @Override
    public HistoryData createFromParcel(Parcel src) {
        return this.createHistory(src);
    }

    public HistoryData createHistory(Parcel src) {
        return new HistoryData(src);
    }

    @Override
    public HistoryData[] newArray(int size) {
        return this.newHistoryArray(size);
    }

    public HistoryData[] newHistoryArray(int size) {
        // The returned array holds only nulls; callers fill it.
        return new HistoryData[size];
    }
}
