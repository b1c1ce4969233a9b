package com.baidu.shucheng91;

import com.baidu.shucheng.ui.common.RefreshListener;
import com.baidu.shucheng91.util.StatusBarUtils;
import com.nd.android.pandareader.dudu.R;

/**
 * The activity's status bar: onRefresh (before the content exists) makes it translucent for an
 * immersive screen; apply (after setContentView) gives it the common colour where the activity
 * asks for it; onError drops the translucent flag again.
 */
class StatusBarRefreshListener extends RefreshListener {
    final BaseActivity activity;

    StatusBarRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.isImmersiveMode()) {
            StatusBarUtils.setTranslucentStatus(this.activity);
        }
    }

    @Override
    public void apply() {
        if (this.activity.isUseCommonStatusBarColor()) {
            StatusBarUtils.setStatusBarColor(this.activity,
                    this.activity.getResources().getColor(R.color.status_bar_common));
        }
        this.activity.statusBarLightMode = this.activity.isUseCommonStatusBarColor() ? 1 : 0;
    }

    @Override
    public void onError() {
        this.activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
