/*
 * Loader callback that shows a loaded page element using an animation built for that element. It
 * sets inJump first, and a null result is ignored.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;

class PageLoadCallback extends Callback<NdbElement> {
    final MagazineActivity activity;

    PageLoadCallback(MagazineActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(NdbElement ndbElement) {
        if (ndbElement != null) {
            this.activity.inJump = true;
            this.activity.showElement(ndbElement, this.activity.createAnimation(ndbElement));
        }
    }
}
