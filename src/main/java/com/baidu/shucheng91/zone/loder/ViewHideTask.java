/*
 * Runnable posted by ViewHideListener that detaches the listener's hideView from its parent
 * through CommonUtils.removeFromParent.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng91.util.CommonUtils;

class ViewHideTask implements Runnable {
    final ViewHideListener listener;
    ViewHideTask(ViewHideListener viewHideListener) {
        listener = viewHideListener;
    }

    @Override
    public void run() {
        CommonUtils.removeFromParent(listener.hideView);
    }
}
