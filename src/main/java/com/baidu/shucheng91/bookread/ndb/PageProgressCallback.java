package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

class PageProgressCallback extends Callback<Integer> {
    final MagazineActivity activity;

    PageProgressCallback(MagazineActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * n is a code. 100 redraws in the active mode (1 text, 0 image). Values of 10000 and above
     * carry an index offset by 10000, so 10003 means 3. Any other value selects page n.
     */
    @Override
    public void onResult(Integer n) {
        if (n == 100) {
            if (this.activity.viewMode == 1) {
                this.activity.showTextPage();
            } else if (this.activity.viewMode == 0) {
                this.activity.showImagePage();
            }
        } else if (n >= 10000) {
            this.activity.ndbBook.reset();
            MagazineActivity.access$1800(this.activity, this.activity.ndbBook.getPageIndex(n - 10000));
        } else {
            this.activity.selectPage(n);
        }
    }
}
