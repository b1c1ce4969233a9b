/*
 * Callback ScrollForwarder fires when the list's last row is visible.
 */
package com.baidu.shucheng91.view.listproxy;

public interface LoadMoreListener {

    public void onLoadMore();
}
