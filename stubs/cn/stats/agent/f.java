/*
 * Stand-in for the outside analytics SDK's short entry point cn.stats.agent.f (event counting);
 * records into StatsAgent's log.
 */
package cn.stats.agent;

import android.content.Context;

public class f {
    public static void a(Context context, String eventId) {
        StatsAgent.record(eventId);
    }
}
