package com.baidu.pagerlib;

import android.database.DataSetObserver;

/**
 * Observer to watch for changes to the adapter attached to the pager
 */
class TabDataSetObserver extends DataSetObserver {
    final PagerSlidingTabStrip strip;

    /**
     * Only stored here; onChanged does not touch it.
     */
    private boolean dirty = false;

    TabDataSetObserver(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onChanged() {
        // Every adapter change is handed to the strip.
        strip.notifyDataSetChanged();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
