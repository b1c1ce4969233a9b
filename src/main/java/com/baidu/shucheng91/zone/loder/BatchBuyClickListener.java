/*
 * Handles taps on the chapter menu's batch-buy button, which can be either of two view ids. An
 * accepted tap logs statistics events and starts login. The BatchBuyLoginCallback passed to login
 * decides what happens after login succeeds or fails.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

class BatchBuyClickListener implements View.OnClickListener {

    final ChapterMenuController outer;

    BatchBuyClickListener(ChapterMenuController outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e9:
            case R.id.z0: {
                // The cooldown is keyed by this view's hash code with a 1000 ms window, so quick
                // repeat taps on the same button start login only once.
                if (CommonUtils.isCooldownElapsed(v.hashCode(), 1000)) {
                    if (outer.activity instanceof ROChapterActivity) {
                        ((ROChapterActivity) outer.activity).logDirectoryEvent("download");
                    }
                    StatsAgent.onEvent(v.getContext(),"catalog_batchBuyBtn_click");
                    LoginManager.getInstance().login(outer.activity, new BatchBuyLoginCallback(this));
                }
                break;
            }
        }
    }
}
