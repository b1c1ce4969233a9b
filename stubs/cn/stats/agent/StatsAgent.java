/*
 * Stand-in for the outside analytics SDK "cn.stats.agent" (event statistics). It does not send
 * anything: each event is kept in an in-memory log (and written to logcat) so that runs and tests
 * can see what the app reported. The other analytics stand-ins (cn.b.b.f, cn.stats.agent.f,
 * cn.analytics.event.EReaderEvent, com.analytics.agent.PageAnalytics, com.f.a.*) record here too.
 */
package cn.stats.agent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsAgent {

    private static final String TAG = "StatsAgent";
    private static final int MAX_EVENTS = 500;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Records one event name (with an optional detail after ':'). */
    public static void record(String event) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
        try {
            Log.d(TAG, event);
        } catch (RuntimeException ignored) {
            // no android.util.Log on a plain JVM
        }
    }

    /** The events recorded so far, oldest first. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        events.clear();
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEventDuration(Context context, String eventId, long durationMs) {
        record(eventId + ":" + durationMs + "ms");
    }

    /** The SDK uploads the app's logcat for support; here it is only noted. */
    public static void sendLogcat(Context context) {
        record("sendLogcat");
    }
}
