/*
 * Stand-in for the outside reader-event analytics SDK; records into StatsAgent's log.
 */
package cn.analytics.event;

import android.content.Context;

import cn.stats.agent.StatsAgent;

public class EReaderEvent {
    public static void onEvent(Context context, String eventId) {
        StatsAgent.record(eventId);
    }
}
