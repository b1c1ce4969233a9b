package com.baidu.pagerlib;

/**
 * TabSelectionListener
 */
public interface TabSelectionListener {

    /**
     * when tab selected
     *
     * @param position tab position
     */
    void onTabSelected(int position);

    /**
     * when reselected tab selected again
     *
     * @param position tab position
     */
    void onTabReselected(int position);
}
