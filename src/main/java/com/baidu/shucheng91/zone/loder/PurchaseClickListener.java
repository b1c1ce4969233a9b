/*
 * Handles the chapter menu's buy button, throttled to once per second per view. The button's tags
 * choose the action: a "recharge" marker under R.id.y dispatches the view's ResultMessage tag. A
 * "free" tag, or a group with no chargeable chapters, reports result 0 to the action listener. A
 * group with chargeable chapters reports result 4 with the value stored under R.id.a0.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import cn.stats.agent.StatsAgent;

class PurchaseClickListener implements View.OnClickListener {
    final ChapterMenuController owner;

    PurchaseClickListener(ChapterMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isCooldownElapsed(v.hashCode(), 1000)) {
            Object tag = v.getTag();
            if ("recharge".equals(v.getTag(R.id.y))) {
                StatsAgent.onEvent(owner.activity, "confirmBuyPopup_rechargeBtn_click");
                if (tag instanceof ResultMessage) {
                    AdvancerManager.dispatchMessageWithFlag(owner.activity,
                            (ResultMessage) tag, false, null);
                }

            } else if ("free".equals(tag)) {
                // Removing the listener stops repeat taps from starting a second load once the
                // waiting indicator is up.
                v.setOnClickListener(null);
                if (owner.activity instanceof BaseActivity)
                    ((BaseActivity) owner.activity).showWaiting(false, 0);
                owner.actionListener.onChapterLoaded(0, null, null, false);

            } else {
                v.setOnClickListener(null);
                if (owner.activity instanceof BaseActivity)
                    ((BaseActivity) owner.activity).showWaiting(false, 0);
                // Here the tag must be a GroupBean, and R.id.a0 must hold a non-null value
                // whenever chargeNum is nonzero.
                MultiGroupBean.GroupBean groupBean = (MultiGroupBean.GroupBean) tag;
                int chargeable = groupBean.getChargeNum();
                if (chargeable != 0)
                    owner.actionListener.onChapterLoaded(4,
                            v.getTag(R.id.a0).toString(), null, false);
                else
                    owner.actionListener.onChapterLoaded(0, null, null, false);
            }
        }
    }
}
