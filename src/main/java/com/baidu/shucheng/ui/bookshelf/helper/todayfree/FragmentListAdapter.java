/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry in list
 * order.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The list is kept by reference, replacing the empty default, so later changes to it are
        // seen by getCount and getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 is POSITION_NONE, so every notifyDataSetChanged drops and recreates all pages.
        return -1;
    }
}
