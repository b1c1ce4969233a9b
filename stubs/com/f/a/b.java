/*
 * Stand-in for the outside statistics SDK com.f.a (debug mode, session start).
 */
package com.f.a;

import android.content.Context;

import cn.stats.agent.StatsAgent;

public class b {
    static boolean debug;

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    /** Starts a session for the activity. */
    public static void c(Context context) {
        StatsAgent.record("session:" + context.getClass().getSimpleName());
    }
}
