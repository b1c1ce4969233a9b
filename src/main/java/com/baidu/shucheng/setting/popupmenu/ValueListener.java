package com.baidu.shucheng.setting.popupmenu;

/**
 * Receives the number confirmed in a ValueInputPopupMenu.
 */
public interface ValueListener {
    void onValueSelected(float value);
}
