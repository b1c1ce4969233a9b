/*
 * Runs on the main thread after a load that had a reload pending. It hides the waiting indicator,
 * gives the adapter the activity's current entities and loadLimit, and redraws.
 */
package com.baidu.shucheng91.setting.Typeface;

class RefreshListRunnable implements Runnable
{
    final LoadEntitiesRunnable loader;
    
    RefreshListRunnable(final LoadEntitiesRunnable loader) {
        this.loader = loader;
    }
    
    @Override
    public void run() {
        this.loader.handler.activity.hideWaiting();
        this.loader.handler.activity.adapter.setMaxCount(this.loader.handler.activity.loadLimit);
        this.loader.handler.activity.adapter.setEntities(this.loader.handler.activity.entities);
        this.loader.handler.activity.adapter.notifyDataSetChanged();
    }
}
