package com.baidu.shucheng91.common.widget.dialog;

import android.widget.ListView;

/**
 * Adjusts a dialog's list view before it is shown.
 */
public interface ListViewCustomizer {
    void customize(ListView listView);
}
