package com.baidu.shucheng91.zone;

/**
 * Implemented by the activity that hosts search fragments. Callers check for it with instanceof
 * before calling.
 */
public interface SearchHost {
    void setSearchLoading(boolean loading);
    
    void openScanResult();

    void onSearchStarted();
    
    void onSearchFinished();
}
