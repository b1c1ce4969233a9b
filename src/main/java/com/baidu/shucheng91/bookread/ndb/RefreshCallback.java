/*
 * Callback that hides the waiting indicator when a result arrives, whatever its value. onStart
 * keeps the base behaviour.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

class RefreshCallback extends Callback<Integer> {
    final MagazineActivity activity;

    RefreshCallback(MagazineActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(Integer n) {
        this.activity.hideWaiting();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
