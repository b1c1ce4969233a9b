package com.baidu.shucheng.ui.category;

import com.baidu.netprotocol.CategoryFilterBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Turns the filter response into a CategoryFilterBean for the view.
 */
class FilterDataCallback implements LoadCallback {

    final CategoryDataLoader loader;

    FilterDataCallback(CategoryDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPulled(int requestType, Object data, LoadExtra loadInfo) {
        BdwxResponse response = (BdwxResponse) data;
        handleFilterResponse(requestType, response, loadInfo);
    }

    public void handleFilterResponse(int requestType, BdwxResponse response, LoadExtra loadInfo) {
        // The response code is not checked here. If the result string is null or empty, Gson
        // returns null, and that null is passed to onFilterLoaded.
        Gson gson = new Gson();
        CategoryFilterBean categoryFilterBean = gson.fromJson(response.getResult(), CategoryFilterBean.class);
        loader.view.onFilterLoaded(categoryFilterBean);
    }

    @Override
    public void onError(int requestType, int errorCode, LoadExtra loadInfo) {
        // On failure, results are reset and the loading view is shown.
        Logger.log("onError");
        loader.view.resetResults();
        loader.view.showLoading();
    }
}
