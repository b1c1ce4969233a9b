/*
 * Callback interface with a no-argument action and an int-argument action.
 */
package com.baidu.shucheng91.common.view;

public interface ActionListener {
    void onAction();

    void onAction(int i);
}
