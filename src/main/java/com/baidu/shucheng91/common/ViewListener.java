/*
 * Callback pair reporting when a view is attached and when it is detached.
 */
package com.baidu.shucheng91.common;

import android.view.View;

public interface ViewListener {
    void onViewAttached(View view);
    void onViewDetached(View view);
}
