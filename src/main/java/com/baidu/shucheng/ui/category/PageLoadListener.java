package com.baidu.shucheng.ui.category;

/**
 * loadPage is called at the list end, reloadPage from the retry button.
 */
interface PageLoadListener {
    void loadPage();
    void reloadPage();
}
