/*
 * Holds the process-wide request queue and downloader, which init builds once from the
 * application's cache directory. A second init call throws. getDownloader returns null until init
 * has run.
 */
package com.bririvel.wrapper;

import android.content.Context;

import com.duowan.mobile.netroid.af;
import com.duowan.mobile.netroid.c.b;
import com.duowan.mobile.netroid.d.d;

import java.io.File;

public class BririvelManager {
    private static d downloader;
    private static af requestQueue;
    
    public static void init(Context context) {
        if (requestQueue != null) {
            throw new IllegalStateException("initialized");
        }
               
        com.duowan.mobile.netroid.d.a_2 policy = new com.duowan.mobile.netroid.d.a_2(new b(null), "UTF-8");
        // The disk cache lives in "pandaNet" under the context's cache directory, with its second
        // argument evaluating to 52,428,800.
        requestQueue = new af (policy, 3, new com.duowan.mobile.netroid.a.a_2(new File(context.getCacheDir(), "pandaNet"), 50 * 1024 * 1024));
        downloader = new d(requestQueue, 3);
        requestQueue.a();
    }
    
    public static d getDownloader() {
        return downloader;
    }
}
