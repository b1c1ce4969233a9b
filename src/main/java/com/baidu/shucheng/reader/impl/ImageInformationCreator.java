/*
 * Rebuilds ImageInformation objects and arrays from a Parcel. The typed helpers serve the untyped
 * createFromParcel and newArray overrides of the raw Parcelable.Creator interface.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageInformationCreator implements Parcelable.Creator
{
  public ImageInformation createInformation(Parcel parcel) {
    return new ImageInformation(parcel);
  }

  public ImageInformation[] newInformationArray(int i) {
    return new ImageInformation[i];
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return createInformation(parcel);
  }

  @Override
  public Object[] newArray(int i) {
    return newInformationArray(i);
  }
}
