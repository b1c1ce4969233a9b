/*
 * Stand-in for the outside page-view analytics SDK (screen resume/pause); records the screen
 * names into cn.stats.agent.StatsAgent's log.
 */
package com.analytics.agent;

import android.content.Context;

import cn.stats.agent.StatsAgent;

public class PageAnalytics {
    public static void onResume(Context context) {
        StatsAgent.record("page_resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        StatsAgent.record("page_pause:" + context.getClass().getSimpleName());
    }
}
