/*
 * Builds a Weibo SDK share request on a background thread and sends it from the main thread.
 * onPreExecute shows the waiting indicator on a BaseActivity host. doInBackground calls
 * WeiboShare.buildRequest, which may load the picture. onPostExecute sends the request through the
 * static shareApi and authInfo with a ShareAuthListener, then hides the indicator.
 */
package com.baidu.shucheng91.share.weibo;

import android.app.Activity;
import android.os.AsyncTask;

import com.baidu.shucheng91.BaseActivity;
import com.sina.weibo.sdk.api.share.BaseRequest;

final class WeiboShareTask extends AsyncTask<Void, Void, BaseRequest> {

    final Activity activity;
    final String content;
    final String imageUrl;
    final ShareData shareData;

    WeiboShareTask(Activity activity, String pic, String content, ShareData shareData) {
        this.activity = activity;
        this.imageUrl = pic;
        this.content = content;
        this.shareData = shareData;
    }

    @Override
    protected BaseRequest doInBackground(Void... args) {
        return buildRequest(args);
    }

    @Override
    protected void onPostExecute(BaseRequest request) {
        sendToWeibo(request);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).showWaiting(false, 0);
        }
    }

    protected BaseRequest buildRequest(Void... args) {
        return WeiboShare.buildRequest(imageUrl, content);
    }

    protected void sendToWeibo(BaseRequest request) {
        // onPostExecute delegates here, so this call reaches AsyncTask's own onPostExecute.
        super.onPostExecute(request);

        // A null static token is passed on to sendRequest as null.
        String token = WeiboShare.accessToken != null ?
                WeiboShare.accessToken.getToken() : null;
        // The SDK reports through a ShareAuthListener, whose onComplete continues the share with
        // this shareData.
        WeiboShare.shareApi.sendRequest(activity, request, WeiboShare.authInfo, token, new ShareAuthListener(activity, shareData));

        // The indicator is hidden right after the request is sent, not when the share finishes.
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).hideWaiting();
        }
    }

}
