/*
 * Receives a tip dialog's key presses and its confirm and cancel clicks.
 */
package com.baidu.shucheng91.tips;

import android.view.KeyEvent;

public interface TipCallback {

    public void onKey(int keyCode, KeyEvent event);

    public void onConfirm();

    public void onCancel();
}
