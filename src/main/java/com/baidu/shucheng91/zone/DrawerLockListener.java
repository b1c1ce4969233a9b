package com.baidu.shucheng91.zone;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Unlocks the drawer while it is open and locks it closed once it closes
 */
class DrawerLockListener extends DrawerLayout.SimpleDrawerListener {

    final SearchActivity activity;
    final DrawerLayout drawer;

    DrawerLockListener(SearchActivity activity, DrawerLayout drawer) {
        this.activity = activity;
        this.drawer = drawer;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawer != null) {
            // Unlocked, so the open drawer can be swiped shut.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawer != null) {
            // Locked closed, so a swipe cannot reopen it. It stays closed until opened from
            // code.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

}
