/*
 * Runnable that, when run, tells the held SearchActivity to perform its search.
 */
package com.baidu.shucheng91.zone;

class DoSearchRunnable implements Runnable {
    final SearchActivity activity;
    
    DoSearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.doSearch();
    }
}
