/*
 * Fetches the recommendation list for one book on a background thread. The result is null when no
 * response came back, empty when the response code is not 0 or nothing parsed, and the parsed list
 * otherwise.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.AsyncTask;
import android.os.Looper;

import com.baidu.netprotocol.RecommendBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.ArrayList;

public class RecommendLoadTask2 extends AsyncTask<String, Integer, ArrayList<RecommendBean.RecommendData>> {
    @Override
    protected ArrayList<RecommendBean.RecommendData> doInBackground(String... params) {
        ArrayList<RecommendBean.RecommendData> data = new ArrayList<>();
        // The loader is given the main looper while the request itself runs synchronously in
        // doInBackground.
        DataLoader dataLoader = new DataLoader(Looper.getMainLooper());
        // Missing parameters are replaced by an empty book id rather than failing.
        String url = UrlBuilder.getBookUrl((params == null || params.length <= 0) ? "" : params[0]);
        BdwxResponse res = dataLoader.load(RequestType.ACT, 1021, url, BdwxResponse.class);
        if (res == null) {
            // null is kept apart from the empty list returned below, so callers can tell no
            // response from an error code.
            return null;
        }
        if (res.getCode() != 0) {
            return data;
        }
        RecommendBean recommendBean = RecommendBean.getIns(res.getResult());
        if (recommendBean != null) {
            data = recommendBean.getRecommendList();
        }
        return data;
    }
}
