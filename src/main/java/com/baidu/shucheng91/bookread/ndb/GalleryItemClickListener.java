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
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        Logger.debug("gallery click: " + n);
        if (this.activity.ndbBook.currentIndex != n) {
            this.activity.goToPage(n);
        }
        this.activity.findViewById(R.id.a3t).setVisibility(View.GONE);
    }
}
