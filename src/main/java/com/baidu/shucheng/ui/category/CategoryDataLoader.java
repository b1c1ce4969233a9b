package com.baidu.shucheng.ui.category;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;

/**
 * The constructor starts the filter request at once, so the view must already accept callbacks.
 * Every load is asynchronous.
 */
public class CategoryDataLoader {

    final CategoryView view;
    private final String url;

    private DataLoader requestManager = new DataLoader();

    public CategoryDataLoader(CategoryView view, String url) {
        this.view = view;
        this.url = url;
        loadFilters();
    }

    public void loadFilters() {
        view.onLoginSuccess();
        requestManager.loadAsync(RequestType.ACT, 0, UrlBuilder.getColumnUrl(url), BdwxResponse.class, null, null, new FilterDataCallback(this), true);
    }

    /**
     * page and append travel with the callback, so each reply goes back to the tab that asked for
     * it.
     */
    public void loadResults(String url, final int page, final boolean append) {
        view.onLoginSuccess();
        requestManager.loadAsync(RequestType.ACT, 0, url, BdwxResponse.class, null, null, new ResultDataCallback(this, page, append), true);
    }
}
