package com.nd.android.pandareaderlib.parser.ndb;

import java.util.HashMap;

/**
 * Result callback of the ndb readers and dialogs. A loader calls onStart when its work begins;
 * onCallback hands a result on to onResult. Extras put before that travel with the callback.
 */
public abstract class Callback<T> {

    private final HashMap<String, Object> extras = new HashMap<String, Object>();

    public abstract void onResult(T result);

    public void onCallback(T result) {
        onResult(result);
    }

    public void onStart() {
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
