/*
 * Retry callback for the filter area's error view: each retry starts a new FilterLoadTask through
 * the owning fragment.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng.ui.common.OnRetryListener;

class ResultRefreshCallback implements OnRetryListener {
    
    final SearchResultFragment owner;
    
    ResultRefreshCallback(SearchResultFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onRetry() {
        owner.startFilterLoad();
    }

}
