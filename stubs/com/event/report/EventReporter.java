/*
 * Stand-in for the outside event-report analytics SDK "com.event.report" (events with key/value
 * details). It sends nothing: each event is recorded in StatsAgent's in-memory log as
 * "id{key=value, ...}".
 */
package com.event.report;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import cn.stats.agent.StatsAgent;

public class EventReporter {
    public static void onEvent(Context context, String eventId, Map<String, String> details) {
        StatsAgent.record(details == null ? eventId : eventId + new TreeMap<String, String>(details));
    }
}
