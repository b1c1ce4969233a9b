/*
 * Receives the result of an add-favorite request started by FavoriteApi.addFavorites and does
 * nothing but write a success or failure log entry; no UI or state changes.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

final class AddFavoriteCallback implements LoadCallback {

    @Override
    public void onPulled(int dataType, Object data, LoadExtra extra) {
        // The cast throws ClassCastException if data is not a BdwxResponse; FavoriteApi always
        // requests that class.
        handleAddResult(dataType, (BdwxResponse) data, extra);
    }

    public void handleAddResult(int dataType, BdwxResponse data, LoadExtra extra) {
        // Code 0 is the only success value; a null response or any other code logs failure.
        if (data != null && data.getCode() == 0) {
            Logger.log("xxxxx", "添加收藏成功");
        } else {
            Logger.log("xxxxx", "添加收藏失败");
        }
    }

    @Override
    public void onError(int dataType, int responseCode, LoadExtra extra) {

    }
}
