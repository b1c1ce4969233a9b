/*
 * Parcelable creator for SimplePaymentEntity: createFromParcel builds one through the Parcel
 * constructor, and newArray returns a SimplePaymentEntity array of the requested size with null
 * slots.
 */
package com.baidu.shucheng91.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePaymentEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createEntity(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEntityArray(size);
    }

    public SimplePaymentEntity createEntity(Parcel source) {
        return new SimplePaymentEntity(source);
    }

    public SimplePaymentEntity[] newEntityArray(int size) {
        return new SimplePaymentEntity[size];
    }
}
