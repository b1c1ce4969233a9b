/*
 * Adds a separate confirm callback to the two action callbacks.
 */
package com.baidu.shucheng91.common.view;

public interface ConfirmListener extends ActionListener {
    void onConfirm();
}
