/*
 * Handles the search screen's back button and the result fragment's reset and submit filter
 * buttons.
 */
package com.baidu.shucheng91.zone;

import android.view.Gravity;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

class SearchNavClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchNavClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final SearchResultFragment resultFragment = activity.resultFragment;
        switch (v.getId()) {
            case R.id.dh: {
                // Back finishes the activity when history is showing or there is no drawer.
                // Otherwise, an open right drawer is closed first, and only the next press
                // finishes.
                if (activity.showingHistory || activity.drawerLayout == null) {
                    activity.finish();
                    break;
                }
                if (activity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    activity.setDrawerOpen(false);
                } else {
                    activity.finish();
                }
                break;
            }

            case R.id.es: {
                // Without a result fragment, the reset and submit buttons do nothing.
                if (resultFragment != null) {
                    resultFragment.resetFilters();
                }
                break;
            }

            case R.id.et: {
                if (resultFragment != null) {
                    resultFragment.submitSearch();
                }
                break;
            }
        }
    }
}
