/*
 * Opens HTTP GET input streams through the shared download manager, and can first percent-encode
 * the last path segment.
 */
package com.baidu.shucheng91.util.net;

import android.content.Context;
import android.util.Log;

import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;

import java.io.InputStream;
import java.net.URLEncoder;

public class UrlStreams {

    private static String encodeUrl(String url) {
        Log.i("url", url);
        String frontHalf = url.substring(0, url.lastIndexOf("/") + 1);
        String backHalf = URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1));
        StringBuffer sb = new StringBuffer(backHalf.length() * 2);
        for (int i = 0; i < backHalf.length(); i++) {
            char c = backHalf.charAt(i);
            if (c == '+') {
                sb.append("%20");
            } else {
                sb.append(c);
            }
        }
        return frontHalf + sb.toString();
    }

    public static InputStream openStream(Context context, String address) {
        return DownloadManager.getManager(HttpMethod.get).open(address, -1);
    }

    public static InputStream openEncodedStream(Context context, String address) {
        address = encodeUrl(address);
        return DownloadManager.getManager(HttpMethod.get).open(address, -1);
    }
}
