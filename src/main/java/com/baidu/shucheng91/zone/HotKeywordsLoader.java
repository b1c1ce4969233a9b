/*
 * Runs in the background to fill the shared shelf-book cache from SearchHelper when it is still
 * empty, then hands the cache to the fragment's search panel. The fill holds the class lock, so it
 * cannot run at the same time as getLocalBooks.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.zone.search.SearchHelper;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 填充书架书
 */
class HotKeywordsLoader implements Runnable {

    final SearchFragment fragment;

    HotKeywordsLoader(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger.debug("初始化书架书");
        synchronized (SearchFragment.class) {
            if (SearchFragment.shelfBookCache.size() == 0) {
                SearchHelper.fillBookInfos(SearchFragment.shelfBookCache);
            }
        }
        if (SearchFragment.shelfBookCache.size() > 0) {
            if (fragment.searchAdapter != null) {
                fragment.searchAdapter.setBookMap(SearchFragment.shelfBookCache);
            }
        }
    }
}
