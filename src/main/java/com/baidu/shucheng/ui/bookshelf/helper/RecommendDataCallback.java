/*
 * Handles the recommendation request started by loadRecommend and passes the parsed
 * BookShelfRecommendBean to the helper, which stores and binds it.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import com.baidu.netprotocol.BookShelfRecommendBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class RecommendDataCallback implements LoadCallback {
    final BookshelfHeaderHelper helper;

    RecommendDataCallback(BookshelfHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPulled(int tag, Object data, LoadExtra loadExtra) {
        handleResponse(tag, (BdwxResponse)data, loadExtra);
    }

    @Override
    public void onError(int tag, int errorCode, LoadExtra loadExtra) {

    }

    public void handleResponse(int tag, final BdwxResponse response, LoadExtra loadExtra) {
        // Parses only a response with code 0 and a non-null result. Any other response, like an
        // error callback, leaves the helper's current recommendation untouched.
        if (response.getCode() == 0) {
            String result = response.getResult();
            if (result != null) {
                final BookShelfRecommendBean recommend = BookShelfRecommendBean.getIns(result);
                helper.setRecommend(recommend);
            }
        }
    }
}
