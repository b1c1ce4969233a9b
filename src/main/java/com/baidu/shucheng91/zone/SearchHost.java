/*
 * Implemented by the hosting activity so search fragments can control the drawer, scan results and
 * search enabling.
 */
package com.baidu.shucheng91.zone;

public interface SearchHost {
    void setDrawerOpen(boolean open);
    
    void openScanResult();

    void disableSearch();
    
    void enableSearch();
}
