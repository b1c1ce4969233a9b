package com.baidu.shucheng.ui.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryFilterBean;
import com.nd.android.pandareader.dudu.R;

/**
 * Single-choice list of filter options. The selected index lives in filterData, so it survives the
 * adapter being rebuilt.
 */
class FilterItemAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    private final CategoryFilterBean.FilterData filterData;
    private TextView selectedView;

    FilterItemAdapter(CategoryPagerSlidingTabStrip hostTabStrip, Context context, CategoryFilterBean.FilterData filterData) {
        // ArrayAdapter with only a resource id requires that layout's root to be a TextView, which
        // the casts below rely on.
        super(context, R.layout.f_);
        this.tabStrip = hostTabStrip;
        this.filterData = filterData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing null disables recycling, so a row's selected state never carries over to another
        // position.
        View view = super.getView(position, null, parent);
        if (filterData.getSelectorPosition() == position) {
            view.setSelected(true);
            selectedView = (TextView) view;
        } else {
            view.setSelected(false);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = (TextView) view;
        view.setSelected(true);
        // The new index is saved, then the current tab's page is reset with it.
        filterData.setSelectorPosition(position);
        tabStrip.resetPage(tabStrip.currentTab);
    }
}
