/*
 * Holds an enabled flag together with the ChapterMenuController it belongs to.
 */
package com.baidu.shucheng91.zone.loder;

class PendingState {
    public boolean enabled;
    final ChapterMenuController owner;

    public PendingState(ChapterMenuController owner, boolean enable) {
        this.owner = owner;
        this.enabled = enable;
    }
}
