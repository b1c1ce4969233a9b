package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for RarInformation; the untyped overrides forward to the typed helpers, so both
 * paths always build identical objects.
 */
final class RarInformationCreator
  implements Parcelable.Creator
{
  public RarInformation createInformation(Parcel paramParcel)
  {
    return new RarInformation(paramParcel);
  }

  public RarInformation[] newInformationArray(int paramInt)
  {
    return new RarInformation[paramInt];
  }

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createInformation(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return newInformationArray(paramInt);
  }
}
