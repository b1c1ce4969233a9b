/*
 * Gallery click handler that jumps the magazine to the tapped page unless it is already the
 * current one. It then hides the a3t panel in both cases.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final MagazineActivity activity;

    GalleryItemClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.debug("gallery click: " + position);
        // Comparing with currentIndex skips a redundant goToPage when the tapped item is the page
        // already open.
        if (this.activity.ndbBook.currentIndex != position) {
            this.activity.goToPage(position);
        }
        this.activity.findViewById(R.id.a3t).setVisibility(View.GONE);
    }
}
