package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbElement;

class PageLoadCallback extends Callback<NdbElement> {
    final MagazineActivity activity;

    PageLoadCallback(MagazineActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Null elements are ignored. inJump is set before the element is handed on.
     */
    @Override
    public void onResult(NdbElement ndbElement) {
        if (ndbElement != null) {
            this.activity.inJump = true;
            MagazineActivity.access$1700(this.activity, ndbElement, MagazineActivity.access$1400(this.activity, ndbElement));
        }
    }
}
