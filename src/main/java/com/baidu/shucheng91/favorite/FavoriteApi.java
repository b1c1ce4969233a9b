/*
 * Static helpers that send asynchronous add or delete requests for lists of book ids through a
 * DataLoader. Results go to AddFavoriteCallback or DeleteFavoriteCallback, which only log them, so
 * callers get no result back.
 */
package com.baidu.shucheng91.favorite;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 收藏的网络资源管理
 */
public class FavoriteApi {


    /**
     * A null or empty id sends nothing; otherwise the id is sent as a one-item list.
     */
    public static void addFavorite(String id, DataLoader dataLoader) {
        if (!TextUtils.isEmpty(id)) {
            addFavorites(Arrays.asList(id), dataLoader);
        }
    }

    public static void addFavorites(List<String> ids, DataLoader dataLoader) {
        // A null or empty list returns without a request.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // With no loader given, a new one bound to the main looper is created for this call.
        if (dataLoader == null) {
            dataLoader = new DataLoader(Looper.getMainLooper());
        }
        // Exceptions raised while starting the request are logged and swallowed, so callers never
        // see a failure.
        try {
            dataLoader.loadAsync(RequestType.ACT, 7001,
                    UrlBuilder.getBookIdsUrl(ids), BdwxResponse.class,
                    null, null, new AddFavoriteCallback(), true);
        } catch (Exception e) {
            Logger.e(e);
        }
    }


    public static void deleteFavorites(List<String> ids, DataLoader dataLoader) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        if (dataLoader == null) {
            dataLoader = new DataLoader(Looper.getMainLooper());
        }
        try {
            // Same request type, code and response class as adding; only the URL builder and the
            // callback differ.
            dataLoader.loadAsync(RequestType.ACT, 7001,
                    UrlBuilder.getBookListUrl(ids), BdwxResponse.class,
                    null, null, new DeleteFavoriteCallback(), true);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
