/*
 * A runnable that switches the activity's title bar to text mode. It hides the icon button, shows
 * the text title with the given title, and makes a click on the title run a navigation listener
 * built from url, action and extra.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class TitleButtonSetup implements Runnable {

    final CommWebViewActivity activity;
    final String title;
    final String url;
    final String action;
    final String extra;

    TitleButtonSetup(CommWebViewActivity activity, String title, String url, String action, String extra) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.action = action;
        this.extra = extra;
    }

    @Override
    public void run() {
        ImageButton shareButton = (ImageButton) activity.findViewById(R.id.e9);
        TextView titleView = (TextView) activity.findViewById(R.id.yw);
        // This is the reverse of what IconPulledCallback sets when an icon arrives. INVISIBLE
        // keeps the button's space in the layout.
        shareButton.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setOnClickListener(CommWebViewActivity.createNavClickListener(activity, url, action, extra));
    }
}
