/*
 * Fixes the update cache folder path, under the configured storage path, at class load.
 */
package com.baidu.shucheng.updatemgr.download;

import com.baidu.shucheng91.AdaptConfig;

public class UpdateCachePath {

    public static final String cacheDir = AdaptConfig.getInstance().getStoragePath() + "/updatemgr/cache";
}
