package com.baidu.shucheng91;

import android.content.Context;

import com.baidu.shucheng.api.ServerUrls;

/**
 * The app's version and the base address of its service API (the same host as
 * {@link ServerUrls#getHost()}, so the pandareader.host setting moves it too).
 */
public final class AppConfig {

    /** versionName of the installed package; "1.0" before the application context is known. */
    public static final String version = readVersion();
    public static final String baseUrl = ServerUrls.getHost() + "/";
    public static final String serverUrl = ServerUrls.getHost() + "/";

    private AppConfig() {
    }

    private static String readVersion() {
        Context context = ApplicationInit.appContext;
        if (context != null) {
            try {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (versionName != null) {
                    return versionName;
                }
            } catch (Exception ignored) {
                // not installed as a package
            }
        }
        return "1.0";
    }
}
