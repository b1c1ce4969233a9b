/*
 * Creator for SavePower: createFromParcel builds one with the package-private SavePower(Parcel)
 * constructor, which reads the bundle that writeToParcel wrote, and newArray returns a SavePower
 * array of the given size with null slots.
 */
package com.baidu.shucheng91.setting.power;

import android.os.Parcel;
import android.os.Parcelable;

final class SavePowerCreator implements Parcelable.Creator {

	public SavePower createSavePower(Parcel parcel) {
		return new SavePower(parcel);
	}

	public SavePower[] createSavePowerArray(int size) {
		return new SavePower[size];
	}

	@Override
	public Object[] newArray(int size) {
		return createSavePowerArray(size);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createSavePower(parcel);
	}
}
