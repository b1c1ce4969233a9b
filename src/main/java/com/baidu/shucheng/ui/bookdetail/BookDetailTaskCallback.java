/*
 * Reward dialog controller that, on each sent reward, adds the amount to the detail screen's
 * running reward count and rewrites its label.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.shucheng91.common.file.DataLoader;
import com.nd.android.pandareader.dudu.R;

class BookDetailTaskCallback extends RewardDialogController {

    final BookDetailActivity activity;

    BookDetailTaskCallback(BookDetailActivity activity, Activity ctx, DataLoader loader, String bookId) {
        super(ctx, loader, bookId);
        this.activity = activity;
    }

    @Override
    public void onRewardSent(int reward) {
        TextView descView = activity.rewardCountText;
        // The count grows even when the label view is not bound, so a later bind still sees the
        // full total; e.g. 20 plus a reward of 5 gives 25.
        activity.rewardCount = activity.rewardCount + reward;
        if (descView != null) {
            descView.setText(activity.getString(R.string.r8, activity.rewardCount));
        }
    }
}
