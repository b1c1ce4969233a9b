package com.baidu.shucheng.ui.view.framelayout;

/**
 * The height passed is always the positive size change in pixels, for both show and hide.
 */
public interface SoftKeyboardListener {
    /**
     * @param show 是否已激活弹出
     * @param keyboardHeight 软键盘高度
     */
    public void onKeyboardStateChanged(boolean show, int keyboardHeight);
}
