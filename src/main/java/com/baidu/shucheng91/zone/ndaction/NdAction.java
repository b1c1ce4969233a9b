/*
 * Base class for parsed actions: dispatch returns -5 for a null request and otherwise calls
 * execute, which subclasses override and which returns -1 by default; hasPrefix is false for null
 * or empty text.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;

public abstract class NdAction {
    private Activity activity;

    protected int execute(NdActionRequest params) {
        return -1;
    }

    public final int dispatch(NdActionRequest params) {
        return params != null ? execute(params) : -5;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static boolean hasPrefix(String text, String key) {
        return !TextUtils.isEmpty(text) && text.startsWith(key);
    }
}
