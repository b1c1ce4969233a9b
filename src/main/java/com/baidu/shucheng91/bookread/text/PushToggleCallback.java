/*
 * Callback for a follow toggle request. On success nothing changes, because the button was already
 * flipped before the request; on failure the button is flipped back and a short error toast is
 * shown.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.push.PushStateCallback;
import com.nd.android.pandareader.dudu.R;

class PushToggleCallback implements PushStateCallback {
    final TextViewerEndRecommend recommend;

    PushToggleCallback(TextViewerEndRecommend recommend){
        this.recommend = recommend;
    }

    @Override
    public void onResult(boolean isSubscribed) {
    }

    @Override
    public void onFailure() {
        // Revert the toggle when the request fails
        this.recommend.followButton.setSelected(!this.recommend.followButton.isSelected());
        // The toast comes after the revert, so the button already shows the restored state when
        // the message appears.
        ToastHelper.showShortResId(R.string.pa);
    }
}
