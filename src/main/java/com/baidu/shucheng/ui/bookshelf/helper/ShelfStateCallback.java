/*
 * On benefit result 2, while ApplicationInit.enabled is false, detaches the benefit listener and
 * requests the old-user popup data. Every other result is ignored.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import com.baidu.shucheng91.ApplicationInit;

class ShelfStateCallback implements BookshelfHelper {
    final OperationHelper helper;

    ShelfStateCallback(OperationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(int requestCase) {
        if (requestCase == 2 && !ApplicationInit.enabled) {
            helper.benefitManager.setListener(null);
            helper.requestOldUserData();
        }
    }
}
