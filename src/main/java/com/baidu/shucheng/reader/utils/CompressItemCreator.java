package com.baidu.shucheng.reader.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for CompressItem; the untyped overrides forward to the typed helpers, so both
 * paths build identical objects.
 */
final class CompressItemCreator
  implements Parcelable.Creator
{
  public CompressItem createInformation(Parcel paramParcel)
  {
    return new CompressItem(paramParcel);
  }

  public CompressItem[] newInformationArray(int paramInt)
  {
    return new CompressItem[paramInt];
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
