package com.baidu.shucheng91.favorite;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

/**
 * Finishes FavoritesActivity when either of two specific views is clicked; clicks from other view
 * ids are ignored, so one listener can serve several views.
 */
class FinishClickListener implements View.OnClickListener {
    final FavoritesActivity activity;

    FinishClickListener(FavoritesActivity favoritesActivity) {
        this.activity = favoritesActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr:
            case R.id.qs:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
