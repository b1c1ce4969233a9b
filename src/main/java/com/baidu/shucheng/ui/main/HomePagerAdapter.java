/*
 * Pager adapter for the three home tabs that also builds each tab's header view. The page count
 * comes from the titles array, so getItem, createView and the icon mapping all have to cover
 * positions 0 to 2. Building the third tab's header also stores its tip view on the fragment.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.pagerlib.TabViewFactory;
import com.baidu.wx.pagerlib.adapter.TabPagerAdapter;
import com.nd.android.pandareader.dudu.R;

public class HomePagerAdapter extends TabPagerAdapter implements TabViewFactory {
    final HomeFragment homeFragment;
    /**
     * Three blank titles; their count sets getCount, so adding a tab means growing this array and
     * the switches below together.
     */
    private final String[] titles = {"", "", ""};

    public HomePagerAdapter(HomeFragment fragment, FragmentManager manager) {
        super(manager);
        this.homeFragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // 0 gives the bookshelf, 1 the book store, any other position the personal centre.
        switch (position) {
            case 0:
                return BookshelfFragment.newInstance(false, "");
            case 1:
                return BookStoreFragment.newInstance();
            default:
                return PersonalCenterFragment.newInstance();
        }
    }

    @Override
    public View createView(ViewGroup container, int index) {
        // Inflated without a parent, so the container's layout params are not applied here.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.g5, (ViewGroup) null, false);
        ((ImageView) view.findViewById(R.id.a58)).setImageResource(getIconResource(index));
        // Only the third tab hands a view reference back to the fragment.
        if (index == 2) {
            this.homeFragment.tipView = view.findViewById(R.id.a59);
        }
        return view;
    }

    private int getIconResource(int index) {
        // Returns -1 for indexes outside 0 to 2, which getCount never produces.
        switch (index) {
            case 0:
                return R.drawable.fz;
            case 1:
                return R.drawable.g0;
            case 2:
                return R.drawable.fy;
            default:
                return -1;
        }
    }
}
