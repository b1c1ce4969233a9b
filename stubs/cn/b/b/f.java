/*
 * Stand-in for the outside analytics SDK cn.b.b.f (session and event statistics). Events are
 * recorded into cn.stats.agent.StatsAgent's in-memory log; nothing is sent.
 */
package cn.b.b;

import android.content.Context;

import cn.stats.agent.StatsAgent;

public class f {
    private static boolean enabled = true;
    private static e mode;
    private static Context appContext;

    /** Turns event recording on or off. */
    public static void a(boolean on) {
        enabled = on;
    }

    /** Sets the launch mode. */
    public static void a(e launchMode) {
        mode = launchMode;
        if (enabled) {
            StatsAgent.record("launch:" + launchMode);
        }
    }

    /** Starts the SDK's session for the app. */
    public static void a(Context context) {
        appContext = context.getApplicationContext();
        if (enabled) {
            StatsAgent.record("session_start");
        }
    }

    public static void a(Context context, String eventId) {
        if (enabled) {
            StatsAgent.record(eventId);
        }
    }
}
