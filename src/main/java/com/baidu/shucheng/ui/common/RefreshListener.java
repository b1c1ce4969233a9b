package com.baidu.shucheng.ui.common;

/**
 * onRefresh and onError must be implemented; onPageLoaded is optional and empty by default.
 */
public abstract class RefreshListener {
    public abstract void onRefresh();


    public abstract void onError();

    public void onPageLoaded() {
    }

    /** Applies what onRefresh prepared, once the views exist; nothing by default. */
    public void apply() {
    }
}
