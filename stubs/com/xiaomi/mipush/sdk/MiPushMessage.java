/*
 * Stand-in for the Xiaomi push SDK's message: k() is its extra key/value map.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final HashMap<String, String> extra = new HashMap<>();

    public MiPushMessage(Map<String, String> extra) {
        if (extra != null) {
            this.extra.putAll(extra);
        }
    }

    public Map<String, String> k() {
        return this.extra;
    }
}
