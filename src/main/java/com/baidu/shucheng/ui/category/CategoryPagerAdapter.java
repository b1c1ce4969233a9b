package com.baidu.shucheng.ui.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryFilterBean;
import com.baidu.netprotocol.CategoryResultBean;
import com.baidu.pagerlib.TabViewFactory;
import com.baidu.wx.pagerlib.adapter.PagerAdapterBase;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that also builds the tab views. Each rank condition from the filter bean gives one
 * tab title and one result fragment.
 */
class CategoryPagerAdapter extends PagerAdapterBase implements TabViewFactory {

    final CategoryActivity activity;

    /**
     * pages and titles stay index-aligned because buildTabs fills both in the same loop.
     * createView relies on this.
     */
    private List<CategoryResultFragment> pages = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public CategoryPagerAdapter(CategoryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        //设置当前的tab文字
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g4, null, false);
        TextView textView = (TextView) inflatedView.findViewById(R.id.a58);
        textView.setText(titles.get(position));
        return inflatedView;
    }

    private CategoryFilterBean filterBean;

    /**
     * Tabs are rebuilt before c() is called, so c() sees the new pages and titles.
     */
    public void setFilterBean(CategoryFilterBean filterBean) {
        this.filterBean = filterBean;
        buildTabs();
        notifyDataSetChanged();
    }

    /**
     * Returns early if any level is missing or the condition list is empty, so the current tabs
     * are left as they are.
     */
    private void buildTabs() {
        if (filterBean == null) {
            return;
        }

        CategoryFilterBean.Data data = filterBean.getData();
        if (data == null) {
            return;
        }
        CategoryFilterBean.FilterData rank = data.getRank();
        if (rank == null) {
            return;
        }

        List<CategoryFilterBean.Condition> conditions = rank.getCondition();
        if (conditions == null || conditions.size() == 0) {
            return;
        }

        // Clearing happens only after the input has been checked, so bad input never leaves the
        // pager with no tabs.
        titles.clear();
        pages.clear();
        for (CategoryFilterBean.Condition condition : conditions) {
            titles.add(condition.getTitle());
            CategoryResultFragment resultFragment = new CategoryResultFragment();
            // Each fragment gets its own listener bound to this adapter.
            resultFragment.setLoadListener(new TabPageLoadListener(this));
            pages.add(resultFragment);
        }
    }

    /**
     * page must be a valid index into pages, because List.get throws otherwise. The cast holds
     * since only CategoryResultFragment instances are stored.
     */
    public void loadPage(List<CategoryResultBean.CategoryResult> results, int page, boolean append, boolean hasMore) {
        CategoryResultFragment fragment = (CategoryResultFragment) getItem(page);
        fragment.updateResults(results, append, hasMore);
    }

    public void showRetry(int page) {
        CategoryResultFragment fragment = (CategoryResultFragment) getItem(page);
        fragment.showRetryOverlay();
    }
}
