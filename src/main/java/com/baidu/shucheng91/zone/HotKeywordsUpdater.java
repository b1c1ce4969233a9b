/*
 * Runs in the background to replace the stored hot keywords with a new list, clearing and
 * inserting under the class lock. It does nothing if the store is missing or the activity is gone.
 */
package com.baidu.shucheng91.zone;

import java.util.List;

class HotKeywordsUpdater implements Runnable {

    final SearchFragment fragment;
    final List hotKeywords;

    HotKeywordsUpdater(SearchFragment fragment, List hotKeywords) {
        this.fragment = fragment;
        this.hotKeywords = hotKeywords;
    }

    @Override
    public void run() {
        synchronized (SearchFragment.class) {
            if (fragment.searchPresenter == null || fragment.isActivityGone()) {
                return;
            }
            fragment.searchPresenter.clearHotKeys();
            fragment.searchPresenter.insertHotKeys(hotKeywords);
        }
    }
}
