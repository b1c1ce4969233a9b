package com.baidu.shucheng91.zone;

/**
 * A background task of the zone (ZoneTaskRunner): onExecute runs off the main thread, onCancel
 * instead when the task cannot run (no network).
 */
public interface ZoneTaskCallback {

    void onExecute();

    void onCancel();
}
