package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

class PageProgressCallback extends Callback<Integer> {
    final MagazineActivity activity;

    PageProgressCallback(MagazineActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * n is a code. 100 redraws in the active mode (whole page text, else the page image). Values of 10000 and above
     * carry an index offset by 10000, so 10003 means 3. Any other value selects page n.
     */
    @Override
    public void onResult(Integer n) {
        if (n == 100) {
            if (this.activity.pageMode.isActive()) {
                this.activity.showWholePage();
            } else if (!this.activity.pageMode.isActive()) {
                this.activity.resetToFirstLayer();
            }
        } else if (n >= 10000) {
            this.activity.ndbBook.reset();
            this.activity.goToPage(this.activity.ndbBook.getPageIndex(n - 10000));
        } else {
            this.activity.goToPage(n);
        }
    }
}
