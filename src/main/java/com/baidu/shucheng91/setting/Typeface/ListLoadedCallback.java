package com.baidu.shucheng91.setting.Typeface;

import java.util.ArrayList;

/**
 * Stores the refreshed typeface list on the activity and posts message 1096 to the activity's
 * handler.
 */
class ListLoadedCallback
        implements TypefaceListCallback {
    final EntityDownloadTask handler;

    ListLoadedCallback(EntityDownloadTask paramEntityDownloadTask) {
        this.handler = paramEntityDownloadTask;
    }

    @Override
    public void onListLoaded(ArrayList<TypefaceEntity> paramArrayList) {
        this.handler.activity.entities = paramArrayList;
        this.handler.activity.handler.sendEmptyMessage(1096);
    }
}
