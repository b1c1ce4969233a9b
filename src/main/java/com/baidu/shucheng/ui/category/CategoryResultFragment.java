package com.baidu.shucheng.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryResultBean;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab's result list, with empty, loading and retry overlays. More pages are requested through
 * loadListener.
 */
public class CategoryResultFragment extends BaseFragment {

    private  LinearLayout emptyLayout;
    private  FrameLayout loadingLayout;
    private  Button retryButton;
    LinearLayout retryLayout;
    ListView listView;
    private View footerView;
    private ResultListAdapter adapter;

    private List<CategoryResultBean.CategoryResult> results = new ArrayList<>();
    PageLoadListener loadListener;

    public void setLoadListener(PageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ei, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.a01);
        loadingLayout = (FrameLayout) view.findViewById(R.id.a02);
        retryLayout = (LinearLayout) view.findViewById(R.id.ds);
        retryButton = (Button) retryLayout.findViewById(R.id.a0p);
        listView = (ListView) view.findViewById(R.id.a00);
        // Inflated with listView for layout params but not attached. Whether it is shown depends
        // on hasMore.
        footerView = inflater.inflate(R.layout.d6, listView, false);
        adapter = new ResultListAdapter(this, getContext(), null);
        listView.setAdapter(adapter);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ResultItemClickListener(this));
        listView.setOnScrollListener(new ResultScrollListener(this));
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    private void removeFooter() {
        if (listView != null) {
            // footerView is the only footer added here, so the count checks keep at most one
            // footer.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    private void addFooter() {
        if (listView != null) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        }
    }

    /**
     * ResultScrollListener reads this to decide between loading more and showing the end toast.
     */
    boolean hasMore;

    /**
     * The footer is updated before the data. The empty view appears only when both the incoming
     * list and the accumulated results are empty, so an empty appended page keeps existing rows.
     */
    public void updateResults(List<CategoryResultBean.CategoryResult> list, boolean append, boolean hasMore) {
        updateFooter(hasMore);
        if (append) {
            appendResults(list);
        } else {
            replaceResults(list);
        }
        if (list == null || list.size() == 0) {
            if (results.size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }
        } else {
            hideEmpty();
        }
        // adapter is null until the view exists. Results are still stored and get shown on the
        // next update.
        if (adapter != null) {
            adapter.setResults(results);
            adapter.notifyDataSetChanged();
            retryLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both layouts. The retry button lives in retryLayout, and nothing happens before the
     * view is created.
     */
    public void showRetryOverlay() {

        if (loadingLayout != null && retryLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
        }

    }

    private void updateFooter(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            addFooter();
        } else {
            removeFooter();
        }
    }

    private void appendResults(List<CategoryResultBean.CategoryResult> list) {
        // A null list appends nothing.
        if (list != null) {
            results.addAll(list);
        }
    }

    private void replaceResults(List<CategoryResultBean.CategoryResult> list) {
        // Keeps the given list itself rather than a copy, so later appends add to that list.
        // A null list is replaced by a new empty one.
        results = list != null ? list : new ArrayList<CategoryResultBean.CategoryResult>();
    }

    public void showEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) emptyLayout.findViewById(R.id.no);
            textView.setText(ApplicationInit.appContext.getResources().getText(R.string.e8));
        }
    }

    public void hideEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
