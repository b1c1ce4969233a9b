package com.baidu.shucheng.ui.category;

/**
 * Always acts on the pager's current item, not on the tab that owns the calling fragment.
 */
class TabPageLoadListener implements PageLoadListener {

    final CategoryPagerAdapter adapter;

    TabPageLoadListener(CategoryPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void loadPage() {
        // Sets the flag after the request, so repeat calls do nothing while the flag stays true.
        if (!adapter.activity.pageLoaded.get(adapter.activity.viewPager.getCurrentItem())) {
            adapter.activity.tabStrip.nextPage(adapter.activity.viewPager.getCurrentItem());
            adapter.activity.pageLoaded.append(adapter.activity.viewPager.getCurrentItem(), true);
        }
    }

    @Override
    public void reloadPage() {
        if (!adapter.activity.pageLoaded.get(adapter.activity.viewPager.getCurrentItem())) {
            adapter.activity.tabStrip.reloadPage(adapter.activity.viewPager.getCurrentItem());
            adapter.activity.pageLoaded.append(adapter.activity.viewPager.getCurrentItem(), true);
        }
    }
}
