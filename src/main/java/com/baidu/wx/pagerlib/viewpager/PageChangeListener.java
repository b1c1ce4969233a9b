package com.baidu.wx.pagerlib.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Page change events of a pager (the support library's ViewPager.OnPageChangeListener).
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
