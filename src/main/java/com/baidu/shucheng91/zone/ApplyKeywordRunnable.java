/*
 * Runnable that, when run, makes the held SearchActivity apply the keyword carried by its intent.
 */
package com.baidu.shucheng91.zone;

class ApplyKeywordRunnable implements Runnable {
    final SearchActivity activity;
    
    ApplyKeywordRunnable(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.applyKeywordFromIntent();
    }
}
