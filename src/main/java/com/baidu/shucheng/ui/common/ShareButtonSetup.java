/*
 * A runnable that turns on the activity's share button: it makes the button visible and gives it
 * the share icon and a listener that triggers the page's share action. It does nothing if the
 * layout has no such button.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;
import android.widget.ImageButton;

import com.nd.android.pandareader.dudu.R;

class ShareButtonSetup implements Runnable {

    final CommWebViewActivity activity;

    ShareButtonSetup(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageButton shareButton = (ImageButton) activity.findViewById(R.id.e9);
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.drawable.w4);
            shareButton.setOnClickListener(new ShareClickListener(this));
        }
    }
}
