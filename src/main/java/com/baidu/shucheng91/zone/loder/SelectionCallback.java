/*
 * Receives a view and its new selected state after ToggleClickListener flips it.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

public interface SelectionCallback {
    void onSelectionChanged(View view, boolean selected);
}
