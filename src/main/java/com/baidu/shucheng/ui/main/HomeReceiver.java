/*
 * Reacts to every broadcast it is registered for by calling checkUpdateTip on the owning
 * HomeFragment, without looking at the intent.
 */
package com.baidu.shucheng.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeReceiver extends BroadcastReceiver {

    final HomeFragment homeFragment;

    HomeReceiver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        homeFragment.checkUpdateTip();
    }
}
