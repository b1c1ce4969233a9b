/*
 * Builds and drives a recharge panel. inflate2 fills three fixed price slots and a dynamic list of
 * pay-method buttons from a ChargeInfo, and onClick tracks the selected price and method. Pressing
 * pay builds the pay URL and runs PayTask2 in the background, which stores payOrderInquiry and
 * starts the external payment. A wxpay success broadcast calls showLoading, which shows a spinner
 * and runs PollPayResultTask; the poll result comes back through onPollResult to PollResultUiTask
 * on the UI thread. Listener callbacks report cancel, refresh, progress and outcome to the host.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ChargeInfo;
import com.baidu.shucheng91.common.ChargePrice;
import com.baidu.shucheng91.common.ChargePayWay;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentView implements View.OnClickListener {

    private ViewGroup container;
    /**
     * Price tied to the selected slot; inflate2 sets it to the first option and does not assign it
     * when there are no prices, which blocks paying.
     */
    private ChargePrice selectedPrice;
    private Button payButton;
    private TextView cancelView;
    private LinearLayout firstPriceView;
    private LinearLayout secondPriceView;
    private LinearLayout thirdPriceView;
    private View rootView;
    private View otherPayView;
    /**
     * Pay method of the selected button; it defaults to the first listed method and stays null
     * when no methods are listed.
     */
    private ChargePayWay selectedPayMethod;
    /**
     * Base order URL from ChargeInfo, combined with the charge type, method id and price id when
     * paying.
     */
    private String orderUrl;
    /**
     * Every inflated pay-method button, kept so that a new selection can deselect the others.
     */
    private List<View> payMethodViews = new ArrayList<>();
    Context context;
    PaymentListener listener;
    /**
     * Registered in inflate2 for the recharge success action, and unregistered when
     * ReceiverUnregisterView is detached.
     */
    BroadcastReceiver rechargeReceiver = new RechargeSuccessReceiver(this);
    /**
     * Registered by PayTask2 only for a wxpay payment; it unregisters itself on its first
     * broadcast.
     */
    BroadcastReceiver wxPayReceiver = new WxPayResultReceiver(this);
    /**
     * Inquiry URL set by PayTask2 and polled by PollPayResultTask; it stays null until a checkBuy
     * result with pay info arrives.
     */
    String payOrderInquiry;
    String orderId;
    com.baidu.shucheng91.common.file.DrawableLoader drawableLoader;
    com.baidu.shucheng91.common.file.DataLoader dataLoader;
    private ImageView payIconView;
    private TextView payTitleView;
    private ResultMessage resultMessage;
    private int chargeType;
    private String extra;

    /**
     * Both loaders are bound to the main looper; i becomes the charge type passed to
     * UrlBuilder.getPayUrl, and result is what the other-pay button dispatches.
     */
    public PaymentView(Context context, ResultMessage result, String orderId, int i, String str) {
        this.context = context;
        this.drawableLoader = new com.baidu.shucheng91.common.file.DrawableLoader(Looper.getMainLooper());
        this.dataLoader = new com.baidu.shucheng91.common.file.DataLoader(Looper.getMainLooper());
        this.resultMessage = result;
        this.orderId = orderId;
        this.chargeType = i;
        this.extra = str;
    }

    /**
     * Must run before any click or showLoading, since those use the views, container and
     * selections set here. The root is inflated unattached and returned, so the caller adds it to
     * the layout.
     */
    public View inflate2(ViewGroup parent, ChargeInfo chargeInfo, String str) {
        IntentFilter intentFilter = new IntentFilter("action.baidu.wx.recharge.succ");

        // Registration goes through the application context, the same one ReceiverUnregisterView
        // uses to unregister.
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).registerReceiver(rechargeReceiver, intentFilter);

        container = parent;
        orderUrl = chargeInfo.getOrderUrl();

        rootView = LayoutInflater.from(context).inflate(R.layout.bw, parent, false);
        this.cancelView = (TextView) rootView.findViewById(R.id.nc);
        this.cancelView.setOnClickListener(this);
        this.firstPriceView = (LinearLayout) rootView.findViewById(R.id.gl);
        this.firstPriceView.setOnClickListener(this);
        this.secondPriceView = (LinearLayout) rootView.findViewById(R.id.gn);
        this.secondPriceView.setOnClickListener(this);
        this.thirdPriceView = (LinearLayout) rootView.findViewById(R.id.go);
        this.thirdPriceView.setOnClickListener(this);
        this.payIconView = (ImageView) rootView.findViewById(R.id.vn);
        this.payTitleView = (TextView) rootView.findViewById(R.id.vo);
        this.payIconView = (ImageView) rootView.findViewById(R.id.vn);
        this.payTitleView = (TextView) rootView.findViewById(R.id.vo);
        this.otherPayView = rootView.findViewById(R.id.nh);
        this.otherPayView.setOnClickListener(this);
        this.payButton = (Button) rootView.findViewById(R.id.nj);
        this.payButton.setOnClickListener(this);
        List<ChargePrice> priceList = chargeInfo.getChargePrice();
        // With no prices the whole price area is hidden and selectedPrice is not assigned, so the
        // pay button then shows a toast instead of paying.
        if (priceList == null || priceList.isEmpty()) {
            rootView.findViewById(R.id.nd).setVisibility(View.GONE);
        } else {
            int sizeP = priceList.size();
            // Only the first three prices get a slot; later entries are looped over but skipped,
            // because buyButton stays null for them.
            for (int i = 0; i < sizeP; i++) {
                ChargePrice priceOption = priceList.get(i);
                LinearLayout buyButton = null;
                // The first slot starts selected, and its price becomes the default selection.
                if (i == 0) {
                    buyButton = this.firstPriceView;
                    buyButton.setSelected(true);
                    this.selectedPrice = priceOption;
                } else if (i == 1) {
                    buyButton = this.secondPriceView;
                } else if (i == 2) {
                    buyButton = this.thirdPriceView;
                }
                if (buyButton != null) {
                    // The tag carries the ChargePrice back to onClick.
                    buyButton.setTag(priceOption);
                    String option = priceOption.getSubtitle();

                    String buttonTitle = priceOption.getTitle();
                    priceOption.getId();

                    TextView price = (TextView) buyButton.findViewById(R.id.ne);
                    TextView buttonId = (TextView) buyButton.findViewById(R.id.nf);

                    price.setText(buttonTitle);
                    buttonId.setText(option);

                }
            }

            // Unused slots become INVISIBLE, not GONE, so they keep their space; with two prices
            // only the third slot hides, and with one price both the second and third hide.
            if (sizeP < 3) {
                this.thirdPriceView.setVisibility(View.INVISIBLE);
            }
            if (sizeP < 2) {
                this.secondPriceView.setVisibility(View.INVISIBLE);
            }
        }
        List<ChargePayWay> payList = chargeInfo.getChargePayWay();
        LinearLayout llPayMeans = (LinearLayout) rootView.findViewById(R.id.ng);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Pay methods have no fixed limit: one button is inflated per entry, and the first one is
        // preselected.
        if (payList == null || payList.isEmpty()) {
            llPayMeans.setVisibility(View.GONE);
        } else {
            int wordIndex = 0;
            while (wordIndex < payList.size()) {
                ChargePayWay payOption = payList.get(wordIndex);
                View payMeansBtn = inflater.inflate(R.layout.db, llPayMeans, false);

                if (wordIndex == 0) {
                    payMeansBtn.setSelected(true);
                    selectedPayMethod = payOption;
                }
                // Each button shares this click handler and carries its ChargePayWay as tag, which
                // is how onClick recognises a method button.
                payMeansBtn.setOnClickListener(this);
                payMeansBtn.setTag(payOption);

                this.payMethodViews.add(payMeansBtn);

                ImageView imageView = (ImageView) payMeansBtn.findViewById(R.id.vn);

                String text = payOption.getTitle();
                TextView textView2 = (TextView) payMeansBtn.findViewById(R.id.vo);
                textView2.setText(text);
                loadImage(imageView, payOption.getIconUrl());

                llPayMeans.addView(payMeansBtn);
                wordIndex++;
            }
        }

        // Hides the other-pay entry unless the charge info allows it; otherPayView refers to the
        // same view.
        if (!chargeInfo.isShowOtherPay()) {
            rootView.findViewById(R.id.nh).setVisibility(View.GONE);
        }
        // Invisible helper view that unregisters the recharge receiver once the panel is detached
        View unregisterView = new ReceiverUnregisterView(this, context);
        unregisterView.setVisibility(View.GONE);
        ((ViewGroup) rootView.findViewById(R.id.nb)).addView(unregisterView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Handling is gated by CommonUtils.isCooldownElapsed, keyed on the view's hash code with a
        // 500 argument; a false result ignores the click entirely.
        if (com.baidu.shucheng91.util.CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            Object tag = v.getTag();
            // Method buttons are recognised by their ChargePayWay tag rather than by id; selecting
            // one first deselects every other method button.
            if (tag instanceof ChargePayWay) {
                clearItemSelection();
                v.setSelected(true);
                selectedPayMethod = (ChargePayWay) v.getTag();
            }
            switch (v.getId()) {
                case R.id.gl:
                case R.id.gn:
                case R.id.go:
                    // Price slots are exclusive: all three are deselected, then the clicked one is
                    // selected and, if it is tagged, becomes the selected price.
                    clearOptionSelection();
                    v.setSelected(true);
                    if (tag instanceof ChargePrice) {
                        this.selectedPrice = (ChargePrice) v.getTag();
                    }
                    break;
                case R.id.nc:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                case R.id.nh:
                    // The other-pay option hands the stored ResultMessage to AdvancerManager, but
                    // only when the context is an Activity.
                    if (resultMessage != null && (context instanceof Activity)) {
                        AdvancerManager.dispatchMessageWithFlag((Activity) context, resultMessage, false, null);
                    }
                    break;
                case R.id.nj:
                    // Checks run in order: canDownloadNow, then the selected price, then the
                    // selected method. The first check that fails shows its toast, and no request
                    // starts.
                    if (!DownloadManager.canDownloadNow()) {
                        com.baidu.shucheng91.common.ToastHelper.showShortResId(R.string.fy);
                    } else if (selectedPrice == null) {
                        com.baidu.shucheng91.common.ToastHelper.showShortResId(R.string.eq);
                    } else if (selectedPayMethod == null) {
                        com.baidu.shucheng91.common.ToastHelper.showShortResId(R.string.er);
                    } else {
                        // The URL combines orderUrl, chargeType, the method id and the price id;
                        // the method id is also passed as the pay type that PayTask2 compares
                        // against wxpay and alipay.
                        String url = UrlBuilder.getPayUrl(orderUrl, chargeType, selectedPayMethod.getId(), selectedPrice.getId());
                        startPayRequest(selectedPayMethod.getId(), url);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the waiting indicator before the background task starts; PayTask2 posts
     * HideWaitingTask as its last step.
     */
    private void startPayRequest(String payMeans, String url) {
        showWaiting5();
        TaskExecutor.execute(new PayTask2(this, url, payMeans));
    }

    /**
     * Called from the wxpay success receiver. It reports onFinish(true), covers the panel with a
     * spinner view, and starts the poll.
     */
    final void showLoading() {
        if (listener != null) {
            listener.onFinish(true);
        }
        // The loading view is added to the container and made clickable, so taps do not reach the
        // panel beneath it.
        View loading = LayoutInflater.from(context).inflate(R.layout.eq, container, false);
        loading.setClickable(true);
        container.addView(loading);

        CommonUtils.startFlipAnimation(rootView, loading);

        View loadImage = loading.findViewById(R.id.a0y);
        // The pivot is relative to the view itself (type 1, 0.5 on each axis), so the icon spins
        // one full turn per second without end, until PollResultUiTask clears it on success or
        // hides the view.
        Animation loadimageAni = new RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f);
        loadimageAni.setRepeatMode(Animation.RESTART);
        loadimageAni.setRepeatCount(Animation.INFINITE);
        loadimageAni.setInterpolator(new LinearInterpolator());
        loadimageAni.setDuration(1000L);
        loadImage.startAnimation(loadimageAni);

        // The loading view is passed along so that the result task can update or hide it.
        TaskExecutor.execute(new PollPayResultTask(this, loading));
    }

    /**
     * Called on the polling thread; the result UI is posted through runOnUi.
     */
    void onPollResult(View loading, int payResult) {
        runOnUi(new PollResultUiTask(this, payResult, loading));
    }

    /**
     * Only a BaseActivity context can run the task; with any other context the runnable is dropped
     * silently, so HideWaitingTask and the poll results never run.
     */
    void runOnUi(Runnable runnable) {
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).runOnUiThread(runnable);
        }
    }

    /**
     * The waiting UI is shown and hidden only when the context is a BaseActivity.
     */
    private void showWaiting5() {
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).showWaiting(false, 0);
        }
    }

    final void hideWaiting5() {
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).hideWaiting();
        }
    }

    /**
     * Deselects every pay-method button; it is called before the clicked one is marked.
     */
    private void clearItemSelection() {
        List<View> payMeansList = this.payMethodViews;
        int payMeansIndex = 0;
        while (payMeansIndex < payMeansList.size()) {
            payMeansList.get(payMeansIndex).setSelected(false);
            payMeansIndex++;
        }
    }

    /**
     * Public, but it dereferences the slot views, so inflate2 must have run first.
     */
    public void clearOptionSelection() {
        this.firstPriceView.setSelected(false);
        this.secondPriceView.setSelected(false);
        this.thirdPriceView.setSelected(false);
    }

    /**
     * The icon result is delivered to PaymentImageCallback, which holds the target ImageView.
     */
    private void loadImage(final ImageView imageView, final String src) {
        this.drawableLoader.loadDrawable(null, src, 0, new PaymentImageCallback(this, imageView));
    }

    /**
     * The listener may stay null; the callbacks in these classes check for that before calling it.
     */
    public void setPayListener(PaymentListener listener) {
        this.listener = listener;
    }
}
