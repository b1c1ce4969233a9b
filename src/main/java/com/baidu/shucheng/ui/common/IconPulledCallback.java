/*
 * Receives an icon drawable loaded for the activity's title bar and, when one arrives, replaces
 * the text title with an image button. The bitmap is scaled to an 18 dp square. Clicking the icon
 * runs a navigation listener built from the label, url and extra this callback was created with.
 */
package com.baidu.shucheng.ui.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class IconPulledCallback implements DrawableCallback {

    final CommWebViewActivity activity;
    final String label;
    final String url;
    final String extra;

    IconPulledCallback(CommWebViewActivity activity, String label, String url, String extra) {
        this.activity = activity;
        this.label = label;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String path) {
        try {
            // A null or recycled drawable leaves the title bar untouched.
            boolean isEmpty = BitmapUtil.isDrawableNullOrRecycled(drawable);
            if (!isEmpty) {
                TextView titleView = (TextView) activity.findViewById(R.id.yw);
                // INVISIBLE keeps the title's space in the layout, so the bar does not shift.
                titleView.setVisibility(View.INVISIBLE);
                ImageButton shareButton = (ImageButton) activity.findViewById(R.id.e9);
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        int size = CommonUtils.dpToPxRounded(18.0f);
                        // Scaled without filtering to a square of 18 dp in pixels, such as 54 px
                        // at a density of 3, whatever the source's aspect ratio.
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, false);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setImageBitmap(scaled);
                        shareButton.setOnClickListener(CommWebViewActivity.createNavClickListener(activity, label, url, extra));
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
        }
    }
}
