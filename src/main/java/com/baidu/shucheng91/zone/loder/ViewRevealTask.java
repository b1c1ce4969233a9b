/*
 * Adds a view as a popup through the host controller's addPopupView, passing the scroll view and
 * container held by the owning listener.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

class ViewRevealTask implements Runnable {

    final BatchBuyClickListener2 owner;
    final View view;

    ViewRevealTask(BatchBuyClickListener2 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.host.addPopupView(view, owner.scrollView, owner.container);
    }
}
