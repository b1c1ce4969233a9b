/*
 * Receives the result of a post sent through WeiboShareClient. For a share without an image, it
 * reports the share to the server when a share URL is known, or otherwise runs a ShareRequestTask
 * on the executor. For an image share, it sends the share result to the web page or broadcasts
 * SHARE_SUCC_ACTION, depending on showResult. A failed post only shows a toast.
 */
package com.baidu.shucheng91.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.SharePopupMenu;
import com.baidu.shucheng91.share.SharePopupMenu2;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class ShareRequestListener implements RequestListener {

    Context context;
    ShareData shareData;

    public ShareRequestListener(Context context, ShareData shareData) {
        this.context = context;
        this.shareData = shareData;
    }

    @Override
    public void onComplete(String response) {
        Logger.info("weiboShare onComplete arg0 is " + response);
        if (shareData != null) {
            if(!shareData.isWithImage()) {
                if (shareData.getShareUrl() != null) {
                	// The report URL uses sharetype 4 and the static SharePopupMenu.shareType as
                	// the page type; buildShareUrl shows where each value is placed.
                	WeiboShare.reportShare(WeiboShare.buildShareUrl(shareData.getShareUrl(), shareData.getResourceId(), 4,SharePopupMenu.shareType));

                } else {
                	// The task receives this listener itself, which carries the context and the
                	// share data.
                	TaskExecutor.execute(new ShareRequestTask(this));
                }
            } else {
                if (shareData != null) {
                    if (shareData.isShowResult()) {
                        CommWebViewActivity.sendShareResult(context, shareData);
                    } else {		//如果不应该显示分享结果页
                    	//发送分享成功广播
                        LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(new Intent(SharePopupMenu2.SHARE_SUCC_ACTION));
                    }
                }
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger.info("shareWeibo error is " + Log.getStackTraceString(e));
        ToastHelper.showShort(context.getString(R.string.vy));
    }

}
