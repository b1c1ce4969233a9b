package com.baidu.shucheng91;

import com.baidu.shucheng91.download.DownloadManager;

/**
 * Whether the selection popup offers "look up": the look-up is a web search, so it needs a
 * network.
 */
public final class LookUpSupport {

    private LookUpSupport() {
    }

    public static boolean isSupported() {
        return DownloadManager.isNetworkAvailable();
    }
}
