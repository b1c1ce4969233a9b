/*
 * Background task that fetches a recharge order for a PaymentView and hands it to the chosen
 * payment channel. checkBuy returns the account's charge info, and its pay-order inquiry URL is
 * stored on the view so that PollPayResultTask can poll it later. For wxpay, a PayReq is filled
 * from PayInfo and sent through IWXAPI after the view's wxPayReceiver is registered for the result
 * broadcasts. For alipay, the PayInfo alipay info string goes to AlipayPayer. The task ends by
 * posting HideWaitingTask to the UI thread.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng.ui.view.webview.pay.AlipayPayer;
import com.baidu.shucheng91.common.ChargeInfo;
import com.baidu.shucheng91.common.CheckBuyResultMessage;
import com.baidu.shucheng91.common.PayInfo;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class PayTask2 implements Runnable
{
    final PaymentView owner;
    final String orderId;
    final String payType;

    PayTask2(PaymentView owner, String orderId, String payType)
    {
        this.owner = owner;
        this.orderId = orderId;
        this.payType = payType;
    }

    @Override
    public void run() {
        // A null result skips all payment work, and only the waiting indicator is hidden.
        CheckBuyResultMessage checkBuyResult = PaymentUtils.checkBuy(this.orderId);
        if (checkBuyResult != null) {
            LogUtil.d("xxxxxx", "getOrderAndRecharge 11111");
            ChargeInfo recharge = checkBuyResult.getAccount();
            if (recharge != null && recharge.getPayInfo() != null) {
                // Stored before payment is launched, so the poll started by a success broadcast
                // has an inquiry URL to query.
                this.owner.payOrderInquiry = recharge.getPayOrderInquiry();
                LogUtil.d("xxxxxx", "getOrderAndRecharge chargeInfo = " + recharge);
                if ("wxpay".equals(this.payType)) {
                    PayReq payReq = new PayReq();
                    PayInfo payInfo = recharge.getPayInfo();
                    payReq.transaction = "chargeHelper";
                    payReq.appId = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getAppId(), "");
                    payReq.partnerId = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getPartnerId(), "");
                    payReq.packageValue = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getPackageValue(), "");
                    payReq.prepayId = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getPrepayId(), "");
                    payReq.nonceStr = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getNonceStr(), "");
                    payReq.timeStamp = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getTimeStamp(), "");
                    payReq.sign = com.baidu.shucheng91.util.CommonUtils.defaultIfEmpty(payInfo.getSign(), "");
                    LogUtil.d("xxxxxx", "appId=" + payReq.appId + ",partnerId=" + payReq.partnerId + ",packageValue=" + payReq.packageValue + ",prepayId=" + payReq.prepayId + ",nonceStr=" + payReq.nonceStr + ",timeStamp=" + payReq.timeStamp + ",sign=" + payReq.sign);
                    try {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.baidu.shucheng.ACTION_WEIXIN_PAY_SUCCESS");
                        intentFilter.addAction("com.baidu.shucheng.ACTION_WEIXIN_PAY_FAIL");
                        intentFilter.addAction("com.baidu.shucheng.ACTION_WEIXIN_PAY_CANCEL");
                        // The receiver is registered before sendReq so that the success, fail and
                        // cancel broadcasts are not missed; WxPayResultReceiver unregisters itself
                        // after the first one it receives.
                        LocalBroadcastManager.getInstance(this.owner.context).registerReceiver(this.owner.wxPayReceiver, intentFilter);
                        IWXAPI api = WXAPIFactory.createWXAPI(this.owner.context, null);
                        api.registerApp(payReq.appId);
                        api.sendReq(payReq);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                } else if ("alipay".equals(this.payType)) {
                    PayInfo payInfo = recharge.getPayInfo();
                    String info = payInfo.getAlipayInfo();
                    LogUtil.d("xxxxxx", "info=" + info);
                    AlipayPayer alipayPayer = new AlipayPayer();
                    // Only this branch casts the context to Activity, so an alipay payment
                    // requires the PaymentView to have been built with an Activity.
                    alipayPayer.pay(info, new PayResultHandler(this.owner, payInfo.getReturnUrl(), payInfo.getReturnUrl()), 1, (Activity) this.owner.context);
                } else {
                    // An unrecognised pay type only shows a toast.
                    ToastHelper.showShortResId(R.string.q6);
                }
            } else {
                // Missing account or pay info also ends in a toast, with no payment started.
                ToastHelper.showShortResId(R.string.gd);
            }
        }
        this.owner.runOnUi(new HideWaitingTask(this));
    }

}
