/*
 * Stores the refreshed typeface list on the task's activity, then posts message 1096 so the
 * activity's handler can act on it.
 */
package com.baidu.shucheng91.setting.Typeface;

import java.util.ArrayList;

class ListLoadedCallback
        implements TypefaceListCallback {
    final EntityDownloadTask task;

    ListLoadedCallback(EntityDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onListLoaded(ArrayList<TypefaceEntity> entities) {
        this.task.activity.entities = entities;
        this.task.activity.handler.sendEmptyMessage(1096);
    }
}
