/*
 * Lets Android rebuild ModeSet values from a Parcel through ModeSet's parcel constructor and size
 * arrays of them.
 */
package com.baidu.shucheng91.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ModeSet parcels.
 */
final class ModeSetCreator implements Parcelable.Creator<ModeSet> {

	@Override
	public ModeSet createFromParcel(Parcel parcel) {
		return new ModeSet(parcel);
	}

	@Override
	public ModeSet[] newArray(int size) {
		return new ModeSet[size];
	}
}
