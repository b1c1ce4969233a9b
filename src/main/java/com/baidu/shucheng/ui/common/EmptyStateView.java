package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

/**
 * Switches a screen between loading, no-data content and error. The layout must contain a0s, a1a
 * holding a0p, and nn.
 */
public class EmptyStateView {
    private View emptyView;
    private LinearLayout errorLayout;
    private LinearLayout contentLayout;
    private View loadingView;
    OnRetryListener callback;

    /**
     * One listener shared by the retry button of either constructor.
     */
    View.OnClickListener retryClickListener = new RetryClickListener(this);

    /**
     * 带有清空数据的ListViews使用的空数据管理
     *
     * @param activity    activity
     * @param loadingView 加载视图
     * @param callback    重试回调
     */
    public EmptyStateView(Activity activity, View loadingView, OnRetryListener callback) {
        // A null activity throws IllegalStateException, as does a layout without a0s.
        if (activity != null) {
            emptyView = activity.findViewById(R.id.a0s);
            if (emptyView == null) {
                throw new IllegalStateException("请检查当前Activity中是否包含R.layout.layout_no_data");
            }
            this.callback = callback;

            errorLayout = (LinearLayout) activity.findViewById(R.id.a1a);
            View retryBtn = errorLayout.findViewById(R.id.a0p);
            retryBtn.setOnClickListener(retryClickListener);

            contentLayout = (LinearLayout) activity.findViewById(R.id.nn);
            this.loadingView = loadingView;
        } else {
            throw new IllegalStateException("activity为空");
        }
    }

    /**
     * Same lookups as the Activity version, without a null check on view.
     */
    public EmptyStateView(View view, View loadingView, OnRetryListener callback) {
        emptyView = view.findViewById(R.id.a0s);
        if (emptyView == null) {
            throw new IllegalStateException("请检查当前View中是否包含R.layout.layout_no_data");
        }
        this.callback = callback;

        errorLayout = (LinearLayout) view.findViewById(R.id.a1a);
        View retryBtn = errorLayout.findViewById(R.id.a0p);
        retryBtn.setOnClickListener(retryClickListener);

        contentLayout = (LinearLayout) view.findViewById(R.id.nn);
        this.loadingView = loadingView;
    }

    /** Hides the empty view and the loading view: the page's own content (its list) shows. */
    public void showContent() {
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /** The no-data text. */
    public void showEmpty() {
        // INVISIBLE keeps the loading view's space in the layout, unlike GONE.
        loadingView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        loadingView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole empty view; only loadingView shows.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void setNoDataText(int resId) {
        TextView tv = (TextView) contentLayout.findViewById(R.id.no);
        tv.setText(resId);
    }

    /**
     * Hides the empty view; loadingView shows, as after showLoading. The screens that call hide()
     * after their data (the chat's poll, MessageActivity, the book page) hold their content in it
     * (dz, dd), as those that call showLoading() then do.
     */
    public void hide() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }
}
