/*
 * Opens a dialog asking how many of the remaining chapters to buy. While the user types,
 * ChapterCountWatcher keeps the count field in range. On confirm, ConfirmBuyListener appends the
 * count to the sale info's href, tags the stored view with it and forwards the click to the stored
 * listener. CancelBuyListener only hides the keyboard. The activity, sale info, target view and
 * downstream listener are kept as fields so those helpers can reach them through the outer
 * reference.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.SaleBean;
import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

final class ChapterBuyClickListener implements View.OnClickListener {
    final Activity activity;
    final SaleBean.SaleInfo saleInfo;
    final View view;
    final View.OnClickListener listener;

    ChapterBuyClickListener(Activity activity, SaleBean.SaleInfo saleInfo,
                            View view, View.OnClickListener listener) {
        this.activity = activity;
        this.saleInfo = saleInfo;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle(R.string.ds);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.bi, null);
        dialogBuilder.setView(inflate);
        ((TextView) inflate.findViewById(R.id.gh)).setText(this.saleInfo.getSurplusChpCount() + "章");
        EditText editText = (EditText) inflate.findViewById(R.id.l1);
        // The remaining count is copied once per click, so the watcher's limit stays fixed for the
        // life of this dialog even if saleInfo changes later.
        long surplusChpCount = this.saleInfo.getSurplusChpCount();
        editText.addTextChangedListener(new ChapterCountWatcher(this, surplusChpCount, editText));
        dialogBuilder.setPositiveButton("确定", new ConfirmBuyListener(this, editText));
        dialogBuilder.setNegativeButton("取消", new CancelBuyListener(this, editText));
        dialogBuilder.create().show();
        EventTracker.logConfirmBuyPageStart(this.activity);
    }
}
