/*
 * Runnable that hides the activity's zoom controls if they exist; a null zoomControls makes it a
 * no-op.
 */
package com.baidu.shucheng91.bookread.ndb;

class HideActionBarTask implements Runnable {

    final MagazineViewActivity activity;

    HideActionBarTask(MagazineViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.zoomControls != null) {
            activity.zoomControls.hide();
        }
    }
}
