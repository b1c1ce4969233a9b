/*
 * Handles taps on the option buttons built by BatchOrderLoadTask, switching the batch dialog by
 * the tapped button's tag. For free and all, the tapped button becomes the only selected one and
 * is recorded on the controller. The tag flow is then refilled with that group, and the confirm
 * button's text and tags are set. For custom, a separate scroll view is built and shown as a
 * popup, and the current selection stays as it is.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;
import android.widget.ScrollView;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class GroupOptionClickListener implements View.OnClickListener {
    final BatchOrderLoadTask outer;
    final List views;
    final MultiGroupBean bean;
    final MultiGroupBean.DownBean downBean;

    GroupOptionClickListener(BatchOrderLoadTask outer, List views, MultiGroupBean bean, MultiGroupBean.DownBean downBean) {
        this.outer = outer;
        this.views = views;
        this.bean = bean;
        this.downBean = downBean;
    }

    @Override
    public void onClick(View view) {
        // Taps on the same button within 1000 ms are ignored, keyed by the view's hash code.
        if (CommonUtils.isCooldownElapsed(view.hashCode(), 1000)) {
            Object tag = view.getTag();
            boolean isCustomTag = "custom".equals(tag);
            if (!isCustomTag) {
                // The controller keeps the last chosen button and its listener. Custom taps skip
                // this, so the earlier free or all choice stays highlighted.
                outer.outer.clickTarget = view;
                outer.outer.clickListener = this;
                for (int i = 0; i < views.size(); i++) {
                    View optButton = (View) views.get(i);
                    optButton.setSelected(view == optButton);
                }
            }

            if (isCustomTag) {
                ScrollView scrollView = outer.outer.createScrollView();
                // From this point on, the dialog's key events go to viewInsetHelper.
                outer.dialog.setOnKeyListener(outer.outer.viewInsetHelper);
                outer.outer.buildMultiGroupView(outer.tag, outer.flowFrame, scrollView, bean);
                // addPopupView is posted rather than called directly, so it runs after the new
                // scroll view has been built and this click has returned.
                outer.outer.mainHandler.post(new ScrollToCustomTask(this, scrollView));
            } else if ("free".equals(tag)) {
                outer.outer.fillGroupView(bean, bean.getDown()
                        .getFree(), outer.tagFlow, outer.list, outer.adapter, outer.contentView);
                // Free clears the buy URL and the recharge marker left by an earlier all
                // selection, then resets the confirm button.
                outer.button.setTag(R.id.a0, null);
                outer.button.setTag(R.id.y, null);
                outer.button.setText(R.string.bo);
                outer.button.setTag(tag);
            } else {
                outer.outer.fillGroupView(bean, bean.getDown()
                        .getAll(), outer.tagFlow, outer.list, outer.adapter, outer.contentView);
                MultiGroupBean.GroupBean all = downBean.getAll();
                long allPrice = -1;
                if (all != null) {
                    allPrice = all.getBookPrice();
                    UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        float pandaCoin = userInfo.getUserPandaCoin();
                        float giftCoin = userInfo.getUserPandaGiftCoin();
                        float coinTotal = pandaCoin + giftCoin;
                        // If the combined coins fall short, the button becomes a recharge action
                        // and the method returns. For example, a price of 120 with 80 + 29.5 coins
                        // gives (long) 10.5 = 10, and "10" is appended to the pay URL.
                        if (allPrice > coinTotal) {
                            long missingCoin = (long) (allPrice - coinTotal);
                            String payUrl = bean.getUser().getPayUrl() + missingCoin;
                            outer.button.setText(R.string.bw);
                            outer.button.setTag(R.id.y, "recharge");
                            outer.button.setTag(outer.outer.buildResult("", payUrl));
                            return;
                        }
                    }
                }

                // allPrice stays -1 when there is no all group, which gives the bu text. A price
                // of exactly 0 uses the same bo text as free.
                if (allPrice == 0) {
                    outer.button.setText(R.string.bo);
                } else {
                    outer.button.setText(R.string.bu);
                }
                outer.button.setTag(tag);
                // Copies the buy URL that BatchOrderLoadTask stored on the all button under
                // R.id.a0.
                outer.button.setTag(R.id.a0, view.getTag(R.id.a0));

            }
        }
    }
}
