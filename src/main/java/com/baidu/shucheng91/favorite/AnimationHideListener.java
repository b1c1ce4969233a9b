/*
 * Hides the activity's bottom panel only once the hide animation ends, so the panel stays visible
 * while it animates out.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class AnimationHideListener extends AnimationAdapter {

	final MyFavoriteActivity activity;

	AnimationHideListener(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.bottomPanel.setVisibility(View.GONE);
	}
}
