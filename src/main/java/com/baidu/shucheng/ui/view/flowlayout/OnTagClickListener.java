package com.baidu.shucheng.ui.view.flowlayout;

import android.view.View;

/**
 * Told when a tag of a {@link TagFlowLayout} is tapped; returns whether it handled the tap.
 */
public interface OnTagClickListener {
    boolean onTagClick(View view, int position, FlowLayout parent);
}
