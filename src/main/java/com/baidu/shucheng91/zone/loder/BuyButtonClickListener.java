/*
 * Handles the confirm button of a purchase panel. When the panel reports the purchase can be paid,
 * the button is disabled and the download is started through the controller's action listener.
 * When it cannot, the recharge URL for the shortfall is opened. In the buy branch, the tapped
 * view's tag must be a MultiGroupBean.GroupBean.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import cn.stats.agent.StatsAgent;

class BuyButtonClickListener implements View.OnClickListener {

    final ChapterMenuController outer;
    final EditText editText;
    final PurchasePanel batch;
    final MultiGroupBean bean;

    BuyButtonClickListener(ChapterMenuController outer, EditText editText, PurchasePanel batch, MultiGroupBean bean) {
        this.outer = outer;
        this.editText = editText;
        this.batch = batch;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        Context app = ApplicationInit.appContext;
        // The keyboard is hidden before either branch runs.
        CommonUtils.hideSoftInput(editText);

        if (batch.getCanBuy()) {
            // The listener is cleared before any check below. After this tap the button does
            // nothing further, including when the method returns early.
            v.setOnClickListener(null);
            StatsAgent.onEvent(app, "confirmBuyPopup_confirmBuyBtn_click");
            if (!DownloadManager.isReady()) {
                ToastHelper.showShortResId(R.string.fy);
                return;
            }

            if (outer.actionListener == null) {
                return;
            }

            if (outer.activity instanceof BaseActivity) {
                ((BaseActivity) outer.activity).showWaiting(false, 0);
                Logger.log("xxxxx", "custom input download showWaiting...");
            }

            MultiGroupBean.GroupBean param = (MultiGroupBean.GroupBean) tag;
            // Paid groups go through type 4 with the buy URL, where chpid is the current chapter
            // and the panel's page count is appended, so getPage() 20 appends "20". A group with
            // no charge goes through type 0 with no URL.
            if (param.getChargeNum() != 0) {
                String orderUrl = bean.getUser()
                        .getBuyUrl();
                String url = CommonUtils.replaceUrlParam(orderUrl, "chpid", outer.chapterId);
                outer.actionListener.onChapterLoaded(4, url + batch.getPage(), null, false);
            } else {
                outer.actionListener.onChapterLoaded(0, null, null, false);
            }
        } else {
            StatsAgent.onEvent(app, "confirmBuyPopup_rechargeBtn_click");
            String orderUrl = bean.getUser().getPayUrl();
            // The missing amount is appended to the pay URL, then dispatched through
            // AdvancerManager as a built result.
            String url = orderUrl + batch.getShortfall();
            AdvancerManager.dispatchMessageWithFlag(outer.activity, outer.buildResult("", url), false, null);
        }
    }
}
