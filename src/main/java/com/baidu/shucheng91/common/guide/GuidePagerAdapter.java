/*
 * PagerAdapter over a fixed list of prebuilt page views, where each view also serves as its own
 * page key.
 */
package com.baidu.shucheng91.common.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader.dudu.R;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter implements GuidePageSource {

    final ShelfGuideActivity guideActivity;

    GuidePagerAdapter(ShelfGuideActivity activity, List<View> pageViews) {
        this.guideActivity = activity;
        this.pages = pageViews;
    }

    private List<View> pages = null;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the view at index 0 and returns that same view, which is why isViewFromObject can
        // compare by identity.
        container.addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public int getPageDrawable(int position) {
        // Returns the same drawable whatever the position.
        return R.drawable.e3;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
