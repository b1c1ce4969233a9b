/*
 * Creates each container fragment on demand with its arguments. The local list takes its start
 * path and back behaviour from the activity's intent, and the scan list hides its title bar and
 * shows an empty view.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.shucheng.ui.base.BaseFragment;

/**
 * Builds the fragments for FileBrowserActivity: position 0 is the local file list and position 1
 * the scan tab. getCount() reports two positions.
 */
class FileBrowserPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    FileBrowserPagerAdapter(FileBrowserActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    final FileBrowserActivity activity;

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                // Only this case sets activity.fileListFragment, so it points at the local list
                // fragment.
                activity.fileListFragment = new FileBrowserFragment();
                Bundle b = new Bundle();
                b.putBoolean("is_whole_search", false);
                // 1002 matches neither the 1000 nor the 1001 case in FileScanTask, so a scan from
                // this list takes that task's last branch.
                b.putInt("scan_type", 1002);
                b.putInt("sort_by", 0);
                Intent intent = activity.getIntent();
                // Without an intent, the three intent-based keys are left out of the bundle.
                if (intent != null) {
                    b.putBoolean("noBack", activity.getIntent().getBooleanExtra("noBack", false));
                    b.putString("Path", activity.getIntent().getStringExtra("Path"));
                    b.putString("gotoPath", activity.getIntent().getStringExtra("gotoPath"));
                }
                activity.fileListFragment.setArguments(b);
                fragment = activity.fileListFragment;
                break;
            case 1:
                // Not stored here; the activity keeps the instance that instantiateItem returns as
                // scanFragment.
                FileBrowserFragment scanListFragment = new FileBrowserFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hide_title_bar", true);
                bundle.putBoolean("has_empty_view", true);
                bundle.putInt("sort_by", 0);
                scanListFragment.setArguments(bundle);
                fragment = scanListFragment;
                break;
            // The activities only request positions 0 and 1; any other position yields a
            // ScanEntryFragment.
            default:
                fragment = new ScanEntryFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
