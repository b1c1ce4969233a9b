/*
 * Rebuilds TextInformation objects and arrays from a Parcel. The typed helpers back the untyped
 * createFromParcel and newArray overrides that the raw Parcelable.Creator interface requires.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class TextInformationCreator implements Parcelable.Creator
{
  public TextInformation createInformation(Parcel parcel) {
    return new TextInformation(parcel);
  }

  public TextInformation[] newInformationArray(int i) {
    return new TextInformation[i];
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
