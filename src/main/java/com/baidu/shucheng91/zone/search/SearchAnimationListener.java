/*
 * Animation callback that sets the panel's container GONE when an animation ends. SearchPanel
 * attaches it only to its hide animation, so the container stays visible while that animation
 * plays.
 */
package com.baidu.shucheng91.zone.search;

import android.view.View;
import android.view.animation.Animation;

class SearchAnimationListener implements Animation.AnimationListener {

	final SearchPanel panel;
	
	SearchAnimationListener(SearchPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (panel.container != null) {
        	panel.container.setVisibility(View.GONE);
        }
    }
	
}
