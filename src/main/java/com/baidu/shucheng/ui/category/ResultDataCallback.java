package com.baidu.shucheng.ui.category;

import android.text.TextUtils;

import com.baidu.netprotocol.CategoryResultBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Delivers one page of results for the tab index and mode the request was made with.
 */
class ResultDataCallback implements LoadCallback {

    final CategoryDataLoader loader;
    final int page;
    final boolean append;

    ResultDataCallback(CategoryDataLoader loader, int page, boolean append) {
        this.loader = loader;
        this.page = page;
        this.append = append;
    }

    @Override
    public void onPulled(int requestType, Object data, LoadExtra loadInfo) {
        BdwxResponse response = (BdwxResponse) data;
        handleResultResponse(requestType, response, loadInfo);
    }

    public void handleResultResponse(int requestType, BdwxResponse response, LoadExtra loadInfo) {
        Logger.log(response.toString());
        // Runs before the code check, so a non-zero code or an empty result still resets the view
        // and then delivers nothing.
        loader.view.resetResults();
        if (response.getCode() == 0) {
            String result = response.getResult();
            // Only code 0 with a non-empty result reaches onResultsLoaded.
            if (!TextUtils.isEmpty(result)) {
                CategoryResultBean categoryResultBean = CategoryResultBean.getIns(result);
                loader.view.onResultsLoaded(categoryResultBean, page, append);
            }
        }
    }

    @Override
    public void onError(int requestType, int errorCode, LoadExtra loadInfo) {
        Logger.log("onError");
        // Resets first, then shows the error on the tab that made the request.
        loader.view.resetResults();
        loader.view.showError(page);
    }
}
