/*
 * Pager adapter over the two prebuilt pages of ReaderSettingsPopupMenu: position 0 shows firstPage
 * and any other position shows secondPage. Pages are added to and removed from the container as
 * the pager asks, but never recreated.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SettingsPagerAdapter extends PagerAdapter {
    final ReaderSettingsPopupMenu panel;

    SettingsPagerAdapter(ReaderSettingsPopupMenu panel) {
        super();
        this.panel = panel;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so it
        // destroys and re-instantiates both.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed; null or other objects are ignored.
        if (object != null) {
            if (object instanceof View) {
                container.removeView((View)object);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            container.addView(panel.firstPage);
            return panel.firstPage;
        } else {
            container.addView(panel.secondPage);
            return panel.secondPage;
        }
    }
}
