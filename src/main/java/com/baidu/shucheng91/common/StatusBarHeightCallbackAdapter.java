/*
 * Passes a resolved status bar height to the toolbar controller, which shows its views with that
 * height as their top margin.
 */
package com.baidu.shucheng91.common;

class StatusBarHeightCallbackAdapter implements HeightCallback {
    final ToolbarVisibilityController owner;

    StatusBarHeightCallbackAdapter(ToolbarVisibilityController outer) {
        this.owner = outer;
    }

    public void onHeightReady(int statusBarHeight) {
        owner.showViewsWithMargin(statusBarHeight);
    }

}
