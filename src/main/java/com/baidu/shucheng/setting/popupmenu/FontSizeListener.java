/*
 * Receives the index ColorChangeForwarder reports after each color pick.
 */
package com.baidu.shucheng.setting.popupmenu;

public interface FontSizeListener {
    void onFontSizeChanged(int size);
}
