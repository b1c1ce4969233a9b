/*
 * Interprets WeChat callbacks for WXEntryActivity. Get-message and show-message requests go to the
 * activity's hooks. A response counts as a login when it is a SendAuth.Resp or its transaction is
 * "login", and it becomes a local broadcast with a status and an auth code. Any other response is
 * treated as a share result: a system "wei_xin_share_code" broadcast with a success flag. Share
 * and null responses also schedule ShareCleanupTask after two seconds, and every path hides the
 * soft keyboard and queues WXEntryHandler message 0 after 300 ms.
 */
package com.nd.android.pandareader.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.Timer;

class WXEntryResponseHandler implements IWXAPIEventHandler {

    final WXEntryActivity activity;

    WXEntryResponseHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReq(BaseReq req) {
        if (req != null) {
            switch (req.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    activity.handleGetMessageRequest();
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    // The type check keeps a request of an unexpected class from throwing a
                    // ClassCastException on the cast.
                    if (req instanceof ShowMessageFromWX.Req) {
                        activity.handleShowMessageRequest((ShowMessageFromWX.Req) req);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            Intent intent;
            // The transaction test lets a response that is not a SendAuth.Resp but is tagged
            // "login" still reach the login listener.
            if (resp instanceof SendAuth.Resp || "login".equals(resp.transaction)) {
                intent = new Intent("com.nd.android.pandareader.login");
                intent.putExtra("extra_platform", 1);
                // Statuses sent are 4 for denied, 3 for cancelled, 1 for success on an auth
                // response and 2 otherwise. For example, a SendAuth.Resp with ERR_OK gives status
                // 1 and its code, while a plain response tagged "login" with ERR_OK gives status 2
                // and a null code.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        intent.putExtra("extra_status", 4);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        intent.putExtra("extra_status", 3);
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
                        // A non-auth response carries no code to sign in with, so it counts as an error.
                        intent.putExtra("extra_status", resp instanceof SendAuth.Resp ? 1 : 2);
                        intent.putExtra("extra_code", code);
                        break;
                    default:
                        intent.putExtra("extra_status", 2);
                        break;
                }
                // Sent through LocalBroadcastManager, so only receivers registered with it in this
                // process see it, unlike the share broadcasts below.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                CommonUtils.hideSoftInput(activity);
                activity.messageHandler.sendEmptyMessageDelayed(0, 300);
                // Returning here skips the share cleanup task, so a login never touches the share
                // timer or share content.
                return;
            } else {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        intent = new Intent();
                        intent.setAction("wei_xin_share_code");
                        intent.putExtra("wei_xin_action_scu", false);
                        activity.sendBroadcast(intent);
                        ToastHelper.showShortResId(R.string.vy);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        intent = new Intent();
                        intent.setAction("wei_xin_share_code");
                        intent.putExtra("wei_xin_action_scu", false);
                        activity.sendBroadcast(intent);
                        ToastHelper.showShortResId(R.string.vt);
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        intent = new Intent();
                        intent.setAction("wei_xin_share_code");
                        intent.putExtra("wei_xin_action_scu", true);
                        activity.sendBroadcast(intent);
                        // poll until the share result can be handed to the web view
                        activity.shareTimer = new Timer();
                        // The first run comes after 20 ms and then every 20 ms on the timer's own
                        // thread, until ShareResultPoller or ShareCleanupTask cancels it.
                        activity.shareTimer.scheduleAtFixedRate(new ShareResultPoller(this), 20, 20);
                        Logger.e("send share action");
                        break;
                    // Any other error code is reported like a denial: a false flag and the same
                    // toast resource.
                    default:
                        intent = new Intent();
                        intent.setAction("wei_xin_share_code");
                        intent.putExtra("wei_xin_action_scu", false);
                        activity.sendBroadcast(intent);
                        ToastHelper.showShortResId(R.string.vy);
                        break;

                }
            }
        }
        // Two seconds on, the cleanup task stops any polling still running and drops the shared
        // share content; a null response also reaches this point.
        new Handler().postDelayed(new ShareCleanupTask(this), 2 * 1000);
        CommonUtils.hideSoftInput(activity);
        // The same delayed close as the login path: WXEntryHandler finishes the activity 300 ms
        // from now.
        activity.messageHandler.sendEmptyMessageDelayed(0, 300);
    }

}
