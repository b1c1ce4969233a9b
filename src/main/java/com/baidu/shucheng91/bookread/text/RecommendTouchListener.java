/*
 * Keeps parent views from intercepting touches while a gesture on the recommendation list is in
 * progress. Interception is blocked when a finger goes down and allowed again when it lifts or the
 * gesture is cancelled.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.MotionEvent;

import com.baidu.shucheng91.common.view.TouchEventListener;

class RecommendTouchListener implements TouchEventListener {
    final TextViewerEndRecommend recommend;

    RecommendTouchListener(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public void onTouch(MotionEvent ev) {
        // Keep the parent from stealing the gesture while touching the list
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.recommend.recommendList != null) {
                    // requestDisallowInterceptTouchEvent(true) stops ancestor views from claiming
                    // the gesture, for example for their own scrolling. It is reset to false on UP
                    // and CANCEL so later gestures reach the parent.
                    this.recommend.recommendList.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.recommend.recommendList != null) {
                    this.recommend.recommendList.requestDisallowInterceptTouchEvent(false);
                    return;
                }
                return;
            // Move events need nothing, because the flag set on down already covers the whole
            // gesture.
            case MotionEvent.ACTION_MOVE:
            default:
                return;
        }
    }
}
