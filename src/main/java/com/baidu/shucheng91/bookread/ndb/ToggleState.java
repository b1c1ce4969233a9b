/*
 * Two-state toggle that maps its state to a label string resource and an active flag. The value 0
 * means inactive and any other value means active.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareader.dudu.R;

/**
 * 阅读器设置按钮状态
 */
public class ToggleState {

    /**
     * state：设置按钮状态
     */
    private int state;

    /**
     * 构造方法
     */
    public ToggleState() {
        // The default state is 0, so a new toggle is inactive.
        this(0);
    }

    /**
     * 构造方法
     * @param state：设置按钮状态
     */
    public ToggleState(int state) {
        super();
        this.state = state;
    }

    /**
     * 切换状态
     */
    public void toggle() {
        // Any non-zero state, such as 2 given to the constructor, toggles to 0.
        if (state == 0) {
            state = 1;
        } else {
            state = 0;
        }
    }

    /**
     * 根据状态获得标签
     * @return 标签
     */
    public int getLabelRes() {
        // State 0 gives R.string.oz and every other state gives R.string.oy.
        return state == 0 ? R.string.oz : R.string.oy;
    }

    /**
     * 返回当前是否为激活状态
     * @return 激活状态
     */
    public boolean isActive() {
        // isActive is true for any non-zero state.
        return state == 0 ? false : true;
    }
}
