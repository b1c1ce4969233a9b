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
  public CompressItem createInformation(Parcel source)
  {
    return new CompressItem(source);
  }

  public CompressItem[] newInformationArray(int size)
  {
    return new CompressItem[size];
  }

  @Override
  public Object createFromParcel(Parcel source)
  {
    return createInformation(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    return newInformationArray(size);
  }
}
