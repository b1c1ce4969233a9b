/*
 * Supplies the id for every PaymentEntity: getId uses the title when it is non-empty, otherwise
 * the second underscore-separated part of the source key, and getIdAsLong parses that id.
 */
package com.baidu.shucheng91.payment;

import android.text.TextUtils;

import com.baidu.shucheng91.util.CommonUtils;

public abstract class SuperPaymentEntity implements PaymentEntity {

    @Override
    public String getId() {
        String id = null;
        if (TextUtils.isEmpty(getTitle())) {
            if (!TextUtils.isEmpty(getSourceKey())) {
                // e.g. "book_123_5" gives "123"; a key with no underscore gives null.
                String[] array = getSourceKey().split("_");
                if (array != null && array.length > 1) {
                    id = array[1];
                }
            }
        } else {
            id = getTitle();
        }
        return id;
    }

    @Override
    public long getIdAsLong() {
        // -1L is the default handed to getConfigLong for an id it cannot convert.
        return CommonUtils.getConfigLong(getId(), -1L);
    }
}
