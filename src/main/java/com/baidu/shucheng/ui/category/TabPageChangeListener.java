package com.baidu.shucheng.ui.category;

import com.baidu.wx.pagerlib.viewpager.PageChangeListener;

class TabPageChangeListener implements PageChangeListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    TabPageChangeListener(CategoryPagerSlidingTabStrip hostTabStrip) {
        tabStrip = hostTabStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Stores the selection in the rank filter. getData() and getRank() must not be null at this
     * point.
     */
    @Override
    public void onPageSelected(int position) {
        tabStrip.currentTab = position;
        tabStrip.reportCategoryDetail();
        tabStrip.filterBean.getData().getRank().setSelectorPosition(position);
        String newQuery = tabStrip.buildUrl(position);
        // Loads the first page only when the rebuilt query differs from the one cached for this
        // tab. Revisiting an unchanged tab keeps its list.
        if (!newQuery.equals(tabStrip.queries.get(position))) {
            tabStrip.loadFirstPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
