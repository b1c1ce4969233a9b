/*
 * On click, builds a PaymentView for batch buying the book given by bookId and adds its ScrollView
 * to the root at the bottom. A posted ClampScrollHeightRunnable clamps its height and scrolls it
 * down, and the owner schedules the entrance animation.
 */
package com.baidu.shucheng91.payment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng91.common.ChargeInfo;
import com.nd.android.pandareaderlib.util.ScreenUtils;

class InflateScrollPanelClickListener implements View.OnClickListener {
    final PayDialogController owner;
    final View root;
    final ChargeInfo container;
    final long bookId;

    InflateScrollPanelClickListener(PayDialogController owner, long bookId, View root, ChargeInfo container) {
        this.owner = owner;
        this.bookId = bookId;
        this.root = root;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        PaymentView panelView = new PaymentView(owner.activity, owner.buildCoinResult("", UrlBuilder2.getBatchBuyUrl(this.bookId)),
                owner.getHintText(), owner.getDefaultStatus(), owner.payKey);
        // inflate2 must return a ScrollView here, or the cast throws ClassCastException.
        ScrollView scrollView = (ScrollView) panelView.inflate2((ViewGroup) this.root, this.container, owner.payKey);
        // The full screen height is the upper bound handed to the clamp.
        final int maxHeight = ScreenUtils.getScreenHeight(owner.activity);
        owner.resetPadding(scrollView);
        // The clamp is posted rather than run now because getHeight is still zero at this point;
        // the view is only added and laid out below.
        owner.mainHandler.post(new ClampScrollHeightRunnable(this, maxHeight, scrollView));
        panelView.setPayListener(new ScrollPanelStateListener(this, scrollView));
        scrollView.setVisibility(View.INVISIBLE);
        ((ViewGroup) this.root).addView(scrollView, lp);
        owner.scheduleAnimation(this.root, scrollView);
    }
}
