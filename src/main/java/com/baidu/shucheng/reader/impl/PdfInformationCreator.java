/*
 * Rebuilds PdfInformation objects and arrays from a Parcel. The typed helpers back the untyped
 * createFromParcel and newArray overrides that the raw Parcelable.Creator interface requires of
 * it.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class PdfInformationCreator implements Parcelable.Creator
{
  public PdfInformation createInformation(Parcel source) {
    return new PdfInformation(source);
  }

  public PdfInformation[] newInformationArray(int size) {
    return new PdfInformation[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return createInformation(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newInformationArray(size);
  }
}
