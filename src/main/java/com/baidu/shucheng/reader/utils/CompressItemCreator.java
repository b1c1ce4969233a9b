/*
 * Rebuilds CompressItem objects and arrays from a Parcel. The typed helpers back the untyped
 * createFromParcel and newArray overrides of the raw Parcelable.Creator interface.
 */
package com.baidu.shucheng.reader.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class CompressItemCreator
  implements Parcelable.Creator
{
  public CompressItem createItem(Parcel source)
  {
    return new CompressItem(source);
  }

  public CompressItem[] newItemArray(int size)
  {
    return new CompressItem[size];
  }

  @Override
  public Object createFromParcel(Parcel source)
  {
    return createItem(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    return newItemArray(size);
  }
}
