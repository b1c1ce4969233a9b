/*
 * On retry, repeats the search with the fragment's keyword and current filter query. The third
 * argument is true exactly when the filter is null or empty, which includes having no filter
 * holder.
 */
package com.baidu.shucheng91.zone;

import android.text.TextUtils;

import com.baidu.shucheng.ui.common.OnRetryListener;

class SearchRetryListener implements OnRetryListener {
    final SearchResultFragment fragment;
    
    SearchRetryListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onRetry() {
        String filter = null;
        if (fragment.filterHolder != null) {
            filter = fragment.filterHolder.buildFilterQuery();
        }
        fragment.search(fragment.keyword, filter, TextUtils.isEmpty(filter));
    }
}
