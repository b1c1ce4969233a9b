/*
 * Stand-in for the Weibo SDK com.sina.weibo.sdk (outside code, not served by any registry): only
 * the members the app calls. There is no Weibo app or Weibo server here: sign-in grants a token
 * for this device, the API runner answers users/show and statuses/update itself, and a share sent
 * through the app comes back to the app's response activity as sent.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
