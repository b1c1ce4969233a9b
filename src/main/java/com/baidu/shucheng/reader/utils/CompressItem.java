/*
 * Parcelable pair of an index and a label, where the label also serves as the item's string form.
 */
package com.baidu.shucheng.reader.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressItem
  implements Parcelable
{
  private int index;
  private String label;
  public static final Parcelable.Creator<CompressItem> CREATOR = new CompressItemCreator();

  public CompressItem(int index, String label) {
    this.index = index;
    this.label = label;
  }

  public int getIndex() {
    return this.index;
  }

  public String getLabel() {
    return this.label;
  }

  @Override
  public String toString() {
    return this.label;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written as an int and then a string, so the Parcel constructor must read them
    // back in that same order.
    dest.writeInt(this.index);
    dest.writeString(this.label);
  }

  CompressItem(Parcel source) {
    this.index = source.readInt();
    this.label = source.readString();
  }
}
