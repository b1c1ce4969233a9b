/*
 * Makes the activity's bottom panel visible as the show animation starts, so it can be seen while
 * animating in; the animation's end changes nothing.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class AnimationShowListener extends AnimationAdapter {

	final MyFavoriteActivity activity;

	AnimationShowListener(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.bottomPanel.setVisibility(View.VISIBLE);
	}

}
