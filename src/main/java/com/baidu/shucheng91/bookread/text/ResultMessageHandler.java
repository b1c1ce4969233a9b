/*
 * Turns purchase results into UI on the activity. Message 4302 carries a ResultMessage whose
 * result code decides the next step: 0 restarts the current advancer, -9 hides the waiting
 * indicator, and every other code is sent again as 4301. Message 4301 builds a confirm dialog from
 * the result. The dialog shows the chapter count, original and actual price, and the cost split
 * between amount and points. It offers a buy button for code 5 and a recharge button otherwise.
 * Messages with other codes, or without a ResultMessage, go to the base Handler.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.nd.android.pandareader.dudu.R;

/**
 * 带有返回结果的Handler，用于处理购买、充值等操作的反馈结果
 */
class ResultMessageHandler extends Handler {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此Handler的TextViewerActivity实例
     */
    ResultMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4301 && msg.obj != null && (msg.obj instanceof ResultMessage)) {
            ResultMessage resultMessage = (ResultMessage) msg.obj;
            long createTime = resultMessage.getCreateTime();
            // When createTime is zero, no dialog is shown and the message is consumed.
            if (createTime != 0) {
                View messageView = View.inflate(activity, R.layout.bo, null);
                if (messageView != null) {
                    ((TextView) messageView.findViewById(R.id.m9)).setText(createTime + "章");
                    long endTime = resultMessage.getEndTime();
                    long expireTime = resultMessage.getExpireTime();
                    // Equal end and expire values show one price with the second view gone (8 is
                    // View.GONE). Different values strike through the first price (flag 16 is the
                    // paint strike-through flag) and show the second.
                    if (endTime == expireTime) {
                        ((TextView) messageView.findViewById(R.id.ma)).setText(endTime + activity.getResources().getString(R.string.cd));
                        messageView.findViewById(R.id.mb).setVisibility(8);
                    } else {
                        TextView endTimeView = (TextView) messageView.findViewById(R.id.ma);
                        endTimeView.setText(endTime + activity.getResources().getString(R.string.cd));
                        endTimeView.getPaint().setFlags(endTimeView.getPaint().getFlags() | 16);
                        ((TextView) messageView.findViewById(R.id.mb)).setText(expireTime + activity.getResources().getString(R.string.cd));
                    }
                    long amount = resultMessage.getAmount();
                    long points = resultMessage.getPoints();
                    TextView costView = (TextView) messageView.findViewById(R.id.lr);
                    // amount + points is added as numbers before the string is appended. Example:
                    // amount 30 and points 20 give "50" followed by the ce string. Each case with
                    // only one of the two positive picks its own unit string.
                    if (amount > 0 && points > 0) {
                        costView.setText(amount + points + activity.getResources().getString(R.string.ce));
                    } else if (amount > 0) {
                        costView.setText(amount + points + activity.getResources().getString(R.string.cd));
                    } else if (points > 0) {
                        costView.setText(amount + points + activity.getResources().getString(R.string.cm));
                    } else {
                        // Both values zero or below show "0" with the cd unit.
                        costView.setText("0" + activity.getResources().getString(R.string.cd));
                    }
                    DialogBuilder confirmDialog = new DialogBuilder(activity).setTitle(R.string.ds).setView(messageView).setNegativeButton(R.string.e3, new CancelRechargeClickListener(this));
                    // For code 5, view mc is hidden and the positive button confirms the buy. For
                    // any other code, mc is shown and the positive button recharges, with Back
                    // cancelling disabled.
                    if (resultMessage.getResultCode() == 5) {
                        messageView.findViewById(R.id.mc).setVisibility(8);
                        confirmDialog.setPositiveButton(R.string.fj, new ConfirmBuyClickListener(this));
                    } else {
                        messageView.findViewById(R.id.mc).setVisibility(0);
                        confirmDialog.setPositiveButton("充值", new RechargeClickListener(this, resultMessage)).setCancelable(false);
                    }
                    confirmDialog.setOnCancelListener(new BuyCancelListener(this));
                    CommonDialog dialog = confirmDialog.create();
                    // Outside touches do not cancel the dialog, so it closes only through its
                    // buttons or, for code 5, Back.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    EventTracker.logConfirmBuyPageStart(activity);
                    return;
                }
                return;
            }
            return;
        }
        // Codes 5 and any unlisted value both come back as 4301, so they reach the same confirm
        // dialog.
        if (msg.what == 4302 && msg.obj != null && (msg.obj instanceof ResultMessage)) {
            ResultMessage resultMessage = (ResultMessage) msg.obj;
            if (resultMessage.getResultCode() == 0) {
                AdvancerManager.startCurrent();
            } else if (resultMessage.getResultCode() == 5) {
                sendMessage(obtainMessage(4301, resultMessage));
            } else if (resultMessage.getResultCode() == -9) {
                activity.hideWaiting();
            } else {
                sendMessage(obtainMessage(4301, resultMessage));
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
