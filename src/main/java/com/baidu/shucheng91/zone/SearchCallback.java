/*
 * Actions the history-side views ask of the hosting activity: fill the input, run a search, open
 * the file scanner.
 */
package com.baidu.shucheng91.zone;

public interface SearchCallback {
    
    public void clickSearch();

    public void setInput(String keyword);
    
    public void openScanResult();

}
