/*
 * Drives the footer of a ListView that loads more rows. The constructor finds the progress view
 * and status text inside the footer and installs a LoadMoreScrollListener built on this
 * controller. The loading and endReached flags record the paging state, and reset and
 * setEndReached redraw the footer to match. Subclasses supply onLoadMore and may override the
 * footer hooks.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

public abstract class LoadMoreController {
    LoadMoreAdapter adapter;
    volatile boolean autoLoadEnabled = true;
    private View footerView;
    volatile boolean loading = false;
    private volatile boolean endReached = false;
    private TextView statusText;
    private View progressView;
    private ListView listView;
    /**
     * Created by the field initialiser, so it already exists when the constructor hands it to the
     * list.
     */
    AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    public LoadMoreController(ListView listView, LoadMoreAdapter adapter, View footerView, boolean autoLoadEnabled,
                              boolean isLoading) {
        this.listView = listView;
        this.adapter = adapter;
        this.footerView = footerView;
        progressView = footerView.findViewById(R.id.v9);
        statusText = (TextView) footerView.findViewById(R.id.v_);
        loading = isLoading;
        this.autoLoadEnabled = autoLoadEnabled;
        listView.setOnScrollListener(scrollListener);
    }

    public LoadMoreController(ListView listView, LoadMoreAdapter adapter, View footerView) {
        this(listView, adapter, footerView, true, false);
    }

    public abstract void onLoadMore();

    /**
     * Clears both flags and restores the in-progress footer, then calls onFooterReset so a
     * subclass can adjust the restored views.
     */
    public void reset() {
        loading = false;
        endReached = false;
        progressView.setVisibility(View.VISIBLE);
        statusText.setText(R.string.nu);
        onFooterReset(footerView, progressView, statusText);
    }

    /**
     * true hides the progress view and shows text nv; false brings back the progress view with
     * text nu. onFooterUpdated runs after the default views are set.
     */
    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
        progressView.setVisibility(endReached ? View.GONE : View.VISIBLE);
        statusText.setText(endReached ? R.string.nv : R.string.nu);
        onFooterUpdated(endReached, footerView, progressView, statusText);
    }

    /**
     * Marks a load as running (true) or done (false); while one runs no further load starts.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void onFooterReset(View footerView, View progressView, TextView statusText) {
    }

    public void onFooterUpdated(boolean endReached, View footerView, View progressView, TextView statusText) {
    }
}
