/*
 * Handles taps in a batch-purchase chooser. A tap on a group tag selects that group and sets up
 * the shared action button. Any other tap opens a custom pay panel. The button carries its next
 * action in its tags, which the host reads later. When the coin balance is short, the button holds
 * a recharge marker and result. Otherwise it holds the group bean and the tapped view's a0 tag.
 * The host also records the last tapped view and this listener.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

import java.util.ArrayList;

class BatchBuyClickListener2 implements View.OnClickListener {
    final ChapterMenuController host;
    final ArrayList tagViews;
    final Button actionButton;
    final TagFlowLayout tagLayout;
    final ArrayList tagList;
    final TagAdapter tagAdapter;
    final View anchorView;
    final MultiGroupBean multiGroupBean;
    final ScrollView scrollView;
    final ViewGroup container;

    BatchBuyClickListener2(ChapterMenuController host, ArrayList tagViews, Button actionButton, TagFlowLayout tagLayout, ArrayList tagList, TagAdapter tagAdapter, View anchorView, MultiGroupBean multiGroupBean, ScrollView scrollView, ViewGroup container) {
        this.host = host;
        this.tagViews = tagViews;
        this.actionButton = actionButton;
        this.tagLayout = tagLayout;
        this.tagList = tagList;
        this.tagAdapter = tagAdapter;
        this.anchorView = anchorView;
        this.multiGroupBean = multiGroupBean;
        this.scrollView = scrollView;
        this.container = container;
    }

    public void onClick(View view) {
        // Taps are dropped unless CommonUtils.isCooldownElapsed, keyed by this view's hash code
        // with 1000, lets them through, so a quick double tap runs once.
        if (CommonUtils.isCooldownElapsed(view.hashCode(), 1000)) {
            Object tag = view.getTag();
            boolean isGroup = tag instanceof MultiGroupBean.GroupBean;
            if (isGroup) {
                host.clickTarget = view;
                host.clickListener = this;
                for (int index = 0; index < this.tagViews.size(); index++) {
                    View child = (View) this.tagViews.get(index);
                    // Selects only the row whose R.id.gm child is the tapped view and clears every
                    // other row, so one group shows as chosen.
                    child.setSelected(view == child.findViewById(R.id.gm));
                }
            }
            if (isGroup) {
                // Both tags are cleared first so a marker or a0 value from an earlier choice can't
                // survive; the recharge path below leaves a0 empty.
                this.actionButton.setTag(R.id.a0, null);
                this.actionButton.setTag(R.id.y, null);
                MultiGroupBean.GroupBean groupBean = (MultiGroupBean.GroupBean) tag;
                this.host.fillGroupView(null, groupBean, this.tagLayout, this.tagList, this.tagAdapter, this.anchorView);
                long bookPrice = groupBean.getBookPrice();
                UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                // The balance is coins plus gift coins; a price of 500 against 300 plus 100 needs
                // a top-up of 100, which is appended to the pay URL.
                if (userInfo != null && bookPrice > (userInfo.getUserPandaCoin() + userInfo.getUserPandaGiftCoin())) {
                    long difference = (long) (bookPrice - (userInfo.getUserPandaCoin() + userInfo.getUserPandaGiftCoin()));
                    String rechargeUrl = this.multiGroupBean.getUser().getPayUrl() + difference;
                    ResultMessage rechargeResult = this.host.buildResult("", rechargeUrl);
                    this.actionButton.setText(R.string.bw);
                    this.actionButton.setTag(R.id.y, "recharge");
                    this.actionButton.setTag(rechargeResult);
                    return;
                }
                Button targetButton = this.actionButton;
                // A zero charge count picks the bo text and anything else bu; the bean and the a0
                // tag then tell the host which group to buy.
                int confirmText = ((MultiGroupBean.GroupBean) tag).getChargeNum() == 0 ? R.string.bo : R.string.bu;
                targetButton.setText(confirmText);
                this.actionButton.setTag(tag);
                this.actionButton.setTag(R.id.a0, view.getTag(R.id.a0));
                return;
            }
            StatsAgent.onEvent(view.getContext(), "batchBuyPopup_custom_number");
            View panel = this.host.buildPayPanel(this.multiGroupBean);
            // The panel is shown by posting to the host's main handler, after the stats event is
            // sent.
            this.host.mainHandler.post(new ViewRevealTask(this, panel));
        }
    }
}
