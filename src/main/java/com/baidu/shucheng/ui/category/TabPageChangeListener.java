package com.baidu.shucheng.ui.category;

import com.baidu.wx.pagerlib.viewpager.PageChangeListener;

class TabPageChangeListener implements PageChangeListener {

    final CategoryPagerSlidingTabStrip tabStrip;

    TabPageChangeListener(CategoryPagerSlidingTabStrip hostTabStrip) {
        tabStrip = hostTabStrip;
    }

    @Override
    public void onPageScrolled(int i, float number, int number2) {
    }

    /**
     * Stores the selection in the rank filter. getData() and getRank() must not be null at this
     * point.
     */
    @Override
    public void onPageSelected(int number) {
        tabStrip.currentTab = number;
        tabStrip.reportCategoryDetail();
        tabStrip.filterBean.getData().getRank().setSelectorPosition(number);
        String newQuery = tabStrip.buildUrl(number);
        // Loads the first page only when the rebuilt query differs from the one cached for this
        // tab. Revisiting an unchanged tab keeps its list.
        if (!newQuery.equals(tabStrip.queries.get(number))) {
            tabStrip.loadFirstPage(number);
        }
    }

    @Override
    public void onPageScrollStateChanged(int number) {
    }
}
