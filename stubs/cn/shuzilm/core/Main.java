/*
 * Stand-in for the outside device-fingerprint SDK cn.shuzilm (anti-fraud install reporting). It
 * reports nothing; the call is recorded in the analytics stand-in's log.
 */
package cn.shuzilm.core;

import android.content.Context;

import cn.stats.agent.StatsAgent;

public class Main {
    public static void go(Context context, String channel, String deviceId) {
        StatsAgent.record("shuzilm_go:" + channel);
    }
}
