/*
 * On a view click, builds and shows a confirmation dialog over FavoritesActivity whose positive
 * button goes to ClearFavoritesConfirmListener, which clears the bookmark history.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

class ClearFavoritesDialogListener implements View.OnClickListener {
    final FavoritesActivity activity;

    ClearFavoritesDialogListener(FavoritesActivity favoritesActivity) {
        this.activity = favoritesActivity;
    }

    @Override
    public void onClick(View view) {
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle(R.string.ew);
        dialogBuilder.setMessage(R.string.y1);
        // The confirm listener keeps this object so it can later reach the activity and its
        // fragment.
        dialogBuilder.setPositiveButton(R.string.fj, new ClearFavoritesConfirmListener(this));
        dialogBuilder.setNegativeButton(R.string.e3, null);
        dialogBuilder.create().show();
    }
}
