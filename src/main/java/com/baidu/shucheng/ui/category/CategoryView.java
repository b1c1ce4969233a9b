package com.baidu.shucheng.ui.category;

import com.baidu.netprotocol.CategoryFilterBean;
import com.baidu.netprotocol.CategoryResultBean;

/**
 * Receives callbacks from CategoryDataLoader. page is the index of the tab the request belongs to.
 */
interface CategoryView {
    void showLoading();
    void showError(int page);
    void onFilterLoaded(CategoryFilterBean categoryFilterBean);
    void onResultsLoaded(CategoryResultBean categoryResultBean, int page, boolean append);
    void onLoginSuccess();
    void resetResults();
}
