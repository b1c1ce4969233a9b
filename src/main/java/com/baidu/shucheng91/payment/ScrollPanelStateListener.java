/*
 * Passes PaymentView events for the scrollable pay panel on to the owner and its back-key stack.
 */
package com.baidu.shucheng91.payment;

import android.view.View;
import android.widget.ScrollView;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ScrollPanelStateListener implements PaymentListener {
    final InflateScrollPanelClickListener parent;
    final ScrollView scrollView;

    ScrollPanelStateListener(InflateScrollPanelClickListener parent, ScrollView scrollView) {
        this.parent = parent;
        this.scrollView = scrollView;
    }

    @Override
    public void onCancel() {
        View container = parent.root.findViewById(R.id.lf);
        // Cancelling animates from the panel back to the R.id.lf container, passing false.
        this.parent.owner.animateTo(container, this.scrollView, false);
    }

    @Override
    public void onRefresh() {
        View container = parent.root.findViewById(R.id.lf);
        // Refresh drops the panel at once without animation and shows the container again. It pops
        // the stack only when the stack is non-empty, since popView throws on an empty one.
        scrollView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        CommonUtils.removeFromParent(scrollView);
        if (!parent.owner.keyListener.isViewStackEmpty())
            parent.owner.keyListener.popView();
    }

    @Override
    public void onBuy() {
        parent.owner.dismissDialog();
    }

    @Override
    public void onShow() {
        parent.owner.reset();
    }

    /**
     * The flag set here makes PanelBackKeyListener consume back releases without popping.
     */
    @Override
    public void onFinish(boolean cancelled) {
        ((PayDialogController) parent.owner).cancelled = cancelled;
    }

    @Override
    public void onDismiss() {
        // Dismissing empties the back-key stack, so no panels from this dialog are left on it.
        if (parent.owner.keyListener != null) {
            parent.owner.keyListener.clearViews();
        }
    }

    @Override
    public void onMessage(String message) {
        this.parent.owner.onPayFailed(message);
    }
}
