/*
 * Detaches the panel that the back-flip animation moved away; it runs as a posted message after
 * that animation ends.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.util.CommonUtils;

class PanelRestoreRunnable implements Runnable {
    final PanelBackAnimationListener parent;

    PanelRestoreRunnable(PanelBackAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        CommonUtils.removeFromParent(parent.panel);
    }
}
