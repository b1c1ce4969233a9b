/*
 * Callback for a page effect on the magazine screen. Any progress report clears the activity's
 * effecting flag. Completion rotates the three thumbnails in one of two orders and then clears
 * swapPending.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.baidu.shucheng91.bookread.ndb.effect.EffectCallback;
import com.baidu.shucheng91.bookread.ndb.view.ThumbImageView;

class EffectAnimationListener implements EffectCallback {
    final MagazineActivity activity;

    EffectAnimationListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int n) {
        this.activity.effecting = false;
    }

    @Override
    public void onComplete(int n) {
        // Code 2000 passes the thumbs as prev, current, next, and code 2001 passes them reversed.
        // Any other code leaves the thumbs and swapPending unchanged.
        if (n == 2000) {
            this.activity.shiftThumbs(new ThumbImageView[] { this.activity.prevThumb, this.activity.currentThumb, this.activity.nextThumb });
			this.activity.swapPending = false;
		} else if (n == 2001) {
			this.activity.shiftThumbs(new ThumbImageView[] { this.activity.nextThumb, this.activity.currentThumb, this.activity.prevThumb });
			this.activity.swapPending = false;
		}

	}
}
