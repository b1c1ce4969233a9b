/*
 * Stand-in for the outside analytics SDK Sensors Analytics (SensorsDataAPI). Nothing is sent:
 * tracked events, with the registered super properties merged in, are kept in memory and noted
 * in cn.stats.agent.StatsAgent's log, so runs and tests can see them.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.stats.agent.StatsAgent;

public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private static SensorsDataAPI instance;

    private final Context context;
    private final String serverUrl;
    private final String configUrl;
    private final DebugMode debugMode;
    private final JSONObject superProperties = new JSONObject();
    private final List<JSONObject> tracked = new ArrayList<>();
    private String distinctId;

    private SensorsDataAPI(Context context, String serverUrl, String configUrl, DebugMode debugMode) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.configUrl = configUrl;
        this.debugMode = debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String configUrl,
            DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI(context, serverUrl, configUrl, debugMode);
        }
        return instance;
    }

    /** The instance made by the four-argument call; before it, one without a server. */
    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI(context, null, null, DebugMode.DEBUG_OFF);
        }
        return instance;
    }

    public void identify(String id) {
        this.distinctId = id;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                this.superProperties.put(k, properties.opt(k));
            } catch (Exception ignored) {
                // keys of a JSONObject are valid
            }
        }
    }

    public synchronized void track(String event, JSONObject properties) {
        JSONObject e = new JSONObject();
        try {
            e.put("event", event);
            e.put("distinct_id", this.distinctId);
            JSONObject all = new JSONObject(this.superProperties.toString());
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    all.put(k, properties.opt(k));
                }
            }
            e.put("properties", all);
        } catch (Exception ignored) {
            // values come from JSONObjects
        }
        this.tracked.add(e);
        StatsAgent.record("sa:" + event);
    }

    public void trackInstallation(String event, JSONObject properties) {
        track(event, properties);
    }

    /** The events tracked so far. */
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(this.tracked);
    }

    /** True on the day of the first start (the app calls this by reflection). */
    private boolean isFirstDay() {
        SharedPreferences sp = this.context.getSharedPreferences("sensors_data_stand_in", Context.MODE_PRIVATE);
        long today = System.currentTimeMillis() / 86400000L;
        long first = sp.getLong("first_day", -1);
        if (first < 0) {
            sp.edit().putLong("first_day", today).apply();
            return true;
        }
        return first == today;
    }
}
