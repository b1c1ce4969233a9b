/*
 * Receives a click on one row, with the clicked view, its position and its item id.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, long id);
}
