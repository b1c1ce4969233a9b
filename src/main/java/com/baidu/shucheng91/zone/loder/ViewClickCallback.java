/*
 * Click handler that DelegatingClickListener invokes with the clicked view.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

public interface ViewClickCallback {
    void onViewClicked(View view);
}
