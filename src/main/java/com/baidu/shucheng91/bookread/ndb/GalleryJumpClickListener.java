/*
 * Click handler that sends the magazine to the page stored in bookmarkIndex and then hides the a3t
 * panel.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class GalleryJumpClickListener implements View.OnClickListener {
    final MagazineActivity activity;

    GalleryJumpClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.goToPage(this.activity.bookmarkIndex);
        this.activity.findViewById(R.id.a3t).setVisibility(View.GONE);
    }
}
