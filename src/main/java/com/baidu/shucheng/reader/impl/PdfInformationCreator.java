package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for PdfInformation; the untyped overrides forward to the typed helpers, so both
 * paths build identical objects.
 */
final class PdfInformationCreator implements Parcelable.Creator
{
  public PdfInformation createInformation(Parcel paramParcel) {
    return new PdfInformation(paramParcel);
  }

  public PdfInformation[] newInformationArray(int paramInt) {
    return new PdfInformation[paramInt];
  }

  @Override
  public Object createFromParcel(Parcel paramParcel) {
    return createInformation(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt) {
    return newInformationArray(paramInt);
  }
}
