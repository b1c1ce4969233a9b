/*
 * Shows the poll outcome on the UI thread. Result 0 reports the order id through onMessage and
 * then onDismiss, stops the spinner, swaps the icon and text, animates the loading view, and makes
 * it clickable to call onBuy. Any other result, including 1 and -1, hides the loading view and
 * opens a dialog whose buttons and cancel route back to the listener.
 */
package com.baidu.shucheng91.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

class PollResultUiTask implements Runnable
{
    final PaymentView owner;
    final int resultCode;
    final View rootView;

    PollResultUiTask(PaymentView owner, int resultCode, View rootView)
    {
        this.owner = owner;
        this.resultCode = resultCode;
        this.rootView = rootView;
    }

    @Override
    public void run()
    {
        // default is listed first, but the switch still matches case 0 exactly, and each branch
        // ends in break, so the order has no effect.
        switch (this.resultCode)
        {
            default:
                this.rootView.setVisibility(View.GONE);
                new DialogBuilder(this.owner.context).setView(LayoutInflater.from(this.owner.context).inflate(R.layout.eu, null)).setNegativeButton(R.string.g2, new PayDialogClickListener(this)).setPositiveButton(R.string.t_, new PayDismissListener(this)).setCancelListener(new PayCancelListener(this)).show();
                break;
            case 0:
                if (this.owner.listener != null)
                {
                    this.owner.listener.onMessage(this.owner.orderId);
                }
                if (this.owner.listener != null)
                {
                    this.owner.listener.onDismiss();
                }
                ImageView loadView = (ImageView) this.rootView.findViewById(R.id.a0y);
                loadView.clearAnimation();
                loadView.setImageResource(R.drawable.o9);
                ((TextView) this.rootView.findViewById(R.id.a0z)).setText(R.string.cc);
                Animation xoomOutAni2 = AnimationUtils.loadAnimation(this.owner.context, R.anim.p);
                this.rootView.startAnimation(xoomOutAni2);
                this.rootView.setOnClickListener(new RetryPayClickListener(this));
                break;
        }

        // Paired with onFinish(true) from showLoading, so the host sees the end of the loading
        // phase in both branches.
        if (this.owner.listener != null)
        {
            this.owner.listener.onFinish(false);
        }
    }
}
