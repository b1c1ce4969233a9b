/*
 * Handler that mirrors download progress onto the controller's priceView. Message 1200 shows
 * AdvancerManager's total. Message 1300 either shows 100% and clears it 300 ms later through
 * ResetProgressTask, or clears at once. Message 1400 shows the percent from arg1, except at the
 * ends, where it hands off to the controller. Text and background always change together, using
 * formatProgressText and getProgressDrawable for the same value.
 */
package com.baidu.shucheng91.zone.loder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.common.content.ContentActivity;
import com.nd.android.pandareader.dudu.R;

class DownloadProgressHandler extends Handler {

    final ChapterMenuController outer;

    DownloadProgressHandler(ChapterMenuController outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1200: {
                if (outer.priceView != null) {
                    int total = AdvancerManager.getTotal();
                    outer.priceView.setText(outer.formatProgressText(total));
                    outer.priceView.setBackgroundResource(outer.getProgressDrawable(total));
                }
                break;
            }
            case 1300: {
                Object obj = msg.obj;
                // The full bar is shown only for an enabled PendingState. Any other object, or
                // none, resets the view to the idle fs background at once.
                if (obj != null && obj instanceof PendingState && ((PendingState) obj).enabled) {
                    if (outer.priceView != null) {
                        outer.priceView.setText(outer.formatProgressText(100));
                        outer.priceView.setBackgroundResource(outer.getProgressDrawable(100));
                    }
                    postDelayed(new ResetProgressTask(this), 300);
                } else {
                    if (outer.priceView != null) {
                        outer.priceView.setText("");
                        outer.priceView.setBackgroundResource(R.drawable.fs);
                    }
                }
                break;
            }
            case 1400: {
                int percent = msg.arg1;
                // For example, arg1 0 calls postLoadMessage, arg1 100 calls
                // postPriceRefresh(false), and arg1 45 shows 45 with its matching drawable.
                if (percent <= 0) {
                    outer.postLoadMessage();
                } else if (percent >= 100) {
                    outer.postPriceRefresh(false);
                } else {
                    if (outer.priceView != null) {
                        outer.priceView.setText(outer.formatProgressText(percent));
                        // The text is updated even while the view is hidden, so it is current when
                        // the menu next shows it.
                        outer.priceView.setBackgroundResource(outer.getProgressDrawable(percent));
                        // The view is made visible only while the reading menu, its "more" button and
                        // the count are all showing.
                        if (outer.activity instanceof ContentActivity
                                && ((ContentActivity) outer.activity).isMenuShowing()
                                && outer.moreView.isShown()
                                && outer.isCountVisible()) {
                            outer.priceView.setVisibility(View.VISIBLE);
                            outer.notifyMenuVisible(true);
                        }
                    }
                }
                break;
            }
        }
        super.handleMessage(msg);
    }
}
