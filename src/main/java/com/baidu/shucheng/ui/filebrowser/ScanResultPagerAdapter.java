/*
 * Pager adapter for ScanResultActivity with a single page, a FileBrowserFragment whose arguments
 * copy is_whole_search, scan_type and key_word from the intent and fix sort_by at 4.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ScanResultPagerAdapter extends FragmentPagerAdapter {
    final ScanResultActivity activity;

    ScanResultPagerAdapter(ScanResultActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int pos) {
        FileBrowserFragment fragment = null;

        switch (pos) {
            case 0:
                fragment = new FileBrowserFragment();
                Bundle args = null;

                // Without an intent the fragment gets no arguments; with one, missing extras fall
                // back to true and 1000, and key_word may be null.
                if (this.activity.getIntent() != null) {
                    args = new Bundle();
                    args.putBoolean("is_whole_search",
                            this.activity.getIntent().getBooleanExtra("is_whole_search", true));

                    args.putInt("scan_type",
                            this.activity.getIntent().getIntExtra("scan_type", 1000));

                    args.putInt("sort_by", 4);

                    args.putString("key_word", this.activity.getIntent().getStringExtra("key_word"));

                    fragment.setArguments(args);
                }

                break;
            // Not reached while getCount returns 1; it yields a fragment without arguments.
            default:
                fragment = new FileBrowserFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
