/*
 * Delivers a loaded cover drawable to one image view. The adapter stores the current cover URL in
 * the view's R.id.a0 tag. A result that arrives after the row was recycled for another book fails
 * that comparison and is discarded. An empty URL is ignored.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;

class BookCoverPullListener implements DrawableCallback {
    final CombinationBookAdapter adapter;
    final ImageView view;

    BookCoverPullListener(CombinationBookAdapter adapter, ImageView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onPulled(int state, Drawable drawable, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only apply the image if the view still shows the same cover.
            if (url.equals(this.view.getTag(R.id.a0))) {
                this.view.setImageDrawable(drawable);
            }
        }

    }
}
