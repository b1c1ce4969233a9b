/*
 * Single-method callback that a panel invokes when its action is triggered, such as a button tap.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

/**
 * 面板交互回调，如点击事件等
 */

public interface PanelCallback {

    void onAction();

}
