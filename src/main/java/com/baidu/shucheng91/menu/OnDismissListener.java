/*
 * Receives the Dismissable that just closed; AbsPopupMenu calls it from finishDismiss.
 */
package com.baidu.shucheng91.menu;

public interface OnDismissListener {
    /**
     * 关闭消失的监听器.
     */
    void onDismiss(Dismissable dismissable);
}
