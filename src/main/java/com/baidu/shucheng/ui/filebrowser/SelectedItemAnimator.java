/*
 * Posted to the list view after a refresh; plays R.anim.aq on the row at clickedIndex when it is
 * on screen and the activity is not gone, logging failures.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class SelectedItemAnimator implements Runnable {
    final RefreshFileListTask owner;

    SelectedItemAnimator(RefreshFileListTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (this.owner.owner.owner.fileListView != null && !this.owner.owner.owner.isActivityGone()) {
                // getChildAt counts visible children only, so clickedIndex 12 with first visible
                // 10 gives child 2; off-screen rows give null.
                View target = this.owner.owner.owner.fileListView.getChildAt(this.owner.owner.owner.clickedIndex
                        - this.owner.owner.owner.fileListView.getFirstVisiblePosition());
                if (target != null)
                    target.startAnimation(AnimationUtils.loadAnimation(this.owner.owner.owner.getFragmentActivity(),
                            R.anim.aq));
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
