/*
 * Stand-in for the outside statistics SDK com.f.a (configuration: app key, channel, crash
 * reporting flag). Settings are kept in memory.
 */
package com.f.a;

import android.content.Context;

import cn.stats.agent.StatsAgent;

public class a_2 {
    static String appKey;
    static String channel;
    static boolean crashReport;

    public static void a(Context context, String key) {
        appKey = key;
        StatsAgent.record("config_appkey");
    }

    public static void a(String channelName) {
        channel = channelName;
    }

    public static void a(boolean reportCrashes) {
        crashReport = reportCrashes;
    }
}
