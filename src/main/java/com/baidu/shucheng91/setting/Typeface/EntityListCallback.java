/*
 * Receives the list from TypefaceManager.refreshDownloadStates, stores it as the activity's
 * entities and posts 1096 so the adapter takes it on the main thread.
 */
package com.baidu.shucheng91.setting.Typeface;

import java.util.ArrayList;

class EntityListCallback implements TypefaceListCallback
{
    final TypefaceActivity activity;
    
    EntityListCallback(final TypefaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onListLoaded(final ArrayList<TypefaceEntity> list) {
        this.activity.entities = list;
        this.activity.handler.sendEmptyMessage(1096);
    }
}
