/*
 * Syncs the follow button's selected state to the subscription state reported by the push service.
 * On failure the button is left as it is.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.push.PushStateCallback;

class PushStateSyncCallback implements PushStateCallback {
    final TextViewerEndRecommend recommend;

    PushStateSyncCallback(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public void onResult(boolean isSubscribed) {
        this.recommend.followButton.setSelected(isSubscribed);
    }

    @Override
    public void onFailure() {
    }
}
