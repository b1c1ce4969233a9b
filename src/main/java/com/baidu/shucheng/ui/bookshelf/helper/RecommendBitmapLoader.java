/*
 * Picks a recommended-book cover from the asset file recommendBook/recommend.properties, read once
 * when the class is initialized into a list of key and value pairs. For a given HistoryData, entry
 * 1 is used when its last-read-time text equals entry 0's value, and entry 0 otherwise.
 * getCoverPath returns the chosen entry's value; getCoverBitmap decodes recommendBook/<key>.jpg
 * from the assets after first looking the path up in a map.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.ApplicationInit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class RecommendBitmapLoader {

    /**
     * Index order is whatever Properties.propertyNames yields, which need not match the line order
     * in the file; callers read indexes 0 and 1, so at least two entries are expected.
     */
    private static List<Pair<String, String>> recommendList = new ArrayList<>();

    private static Map<String, Bitmap> bitmapCache = new HashMap<>();

    static {
        // Runs once on the first use of the class; if reading fails, the list stays empty and a
        // later get(0) throws IndexOutOfBoundsException.
        loadRecommendList();
    }

    /**
     * E.g. entries ("a", "x") and ("b", "y"): a last-read time of "x" returns "y", and anything
     * else, including null data, returns "x".
     */
    static String getCoverPath(HistoryData data) {
        boolean first = isFirstBook(data);
        return getPathAt(first ? 1 : 0);
    }

    /**
     * Null data or a null last-read time counts as no match.
     */
    private static boolean isFirstBook(HistoryData data) {
        return data != null && data.getLastReadTime() != null
                && TextUtils.equals(data.getLastReadTime(),String.valueOf(recommendList.get(0).second));
    }

    private static String getPathAt(int position) {
        return recommendList.get(position).second;
    }

    static Bitmap getCoverBitmap(HistoryData data) {
        return loadCover(data);
    }

    private static void loadRecommendList() {
        if(isListEmpty()) {
            readRecommendProperties();
        }
    }

    private static boolean isListEmpty() {
        return recommendList == null || recommendList.isEmpty();
    }


    /**
     * On an IOException the trace is printed and the list keeps whatever it already held; the
     * stream is closed in finally either way.
     */
    private static void readRecommendProperties() {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = ApplicationInit.appContext.getAssets().open("recommendBook/recommend.properties");
            properties.load(inputStream);

            Enumeration<?> propertyNames = properties.propertyNames();
            String key;
            while (propertyNames.hasMoreElements()) {
                key = (String) propertyNames.nextElement();
                String val = properties.getProperty(key);
                recommendList.add(Pair.create(key, val));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap loadCover(HistoryData data) {
        String path = buildCoverPath(data);

        Bitmap cached = getCachedBitmap(path);
        if(cached != null) {
            return cached;
        }

        return loadAssetBitmap(path);
    }

    /**
     * E.g. with keys "a" then "b", the path is "recommendBook/a.jpg", or "recommendBook/b.jpg"
     * when the history matches entry 0's value.
     */
    private static String buildCoverPath(HistoryData data) {
        String path = "recommendBook/" + recommendList.get(0).first + ".jpg";

        boolean firstBook = isFirstBook(data);

        if (firstBook) {
            path = "recommendBook/" + recommendList.get(1).first + ".jpg";
        }
        return path;
    }

    private static Bitmap getCachedBitmap(String path) {
        return bitmapCache.get(path);
    }

    private static Bitmap loadAssetBitmap(String path) {
        return decodeAssetBitmap(path);
    }

    /**
     * Returns null when the asset cannot be opened (the IOException is printed) or when
     * BitmapFactory cannot decode it.
     */
    private static Bitmap decodeAssetBitmap(String path) {

        Bitmap bitmap = null;

        InputStream inputStream = null;

        AssetManager assetManager = ApplicationInit.appContext.getAssets();

        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(inputStream);
        }

        return bitmap;
    }
}
