/*
 * Single-method callback that is handed a View to act on.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

public interface ViewActionCallback {
    void onViewAction(View view);
}
