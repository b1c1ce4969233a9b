/*
 * Parcelable creator for DownloadData: createFromParcel hands the parcel to DownloadData's parcel
 * constructor, and newArray gives a typed array of the requested size with every slot null.
 */
package com.baidu.shucheng91.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads DownloadData back from a parcel.
 */
class DownloadDataCreator implements Parcelable.Creator<DownloadData> {
    @Override
    public DownloadData createFromParcel(Parcel source) {
        return new DownloadData(source);
    }

    @Override
    public DownloadData[] newArray(int size) {
        return new DownloadData[size];
    }
}
