/*
 * Shows the share popup for a page request and then attaches a ShareData built from the stored
 * page fields. The constructor only stores values and run does all the work. Because run creates
 * and shows UI, it has to be run on the main thread. The two flag strings become booleans, and the
 * extras map is passed through as the share parameters.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;

import com.baidu.shucheng91.share.SharePopupMenu;
import com.baidu.shucheng91.share.weibo.ShareData;

import java.util.HashMap;

class ShareTask implements Runnable {

    final boolean showCancel;
    final String title;
    final String content;
    final String imageUrl;
    final String linkUrl;
    final String summary;
    final String source;
    final String qqFlag;
    final String shareType;
    final String qzoneFlag;
    final String extra;
    /**
     * Raw HashMap, handed unchanged to ShareData.setParams.
     */
    final HashMap extras;
    final WebViewJsBridge host;

    ShareTask(WebViewJsBridge host, boolean showCancel, String title,
              String content, String imageUrl, String linkUrl,
              String summary, String source, String qqFlag,
              String shareType, String qzoneFlag, String extra,
              HashMap extras) {
        this.host = host;
        this.showCancel = showCancel;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.summary = summary;
        this.source = source;
        this.qqFlag = qqFlag;
        this.shareType = shareType;
        this.qzoneFlag = qzoneFlag;
        this.extra = extra;
        this.extras = extras;
    }

    @Override
    public void run() {
        SharePopupMenu menu = new SharePopupMenu((Activity) host.context, showCancel, true);
        // The menu is shown first, and its data and share type are set on it afterwards.
        menu.show();
        ShareData data = new ShareData();
        data.setAutoPost(false);
        data.setShareUrl(title);
        data.setTitle(content);
        data.setText(imageUrl);
        data.setSuffix(linkUrl);
        data.setDescription(summary);
        data.setPictureUrl(source);
        // A flag counts as true only when it is exactly "1"; null, "0" or "true" all give false,
        // and the same holds for the second flag below.
        data.setFromWeb("1".equals(qqFlag));
        data.setTag(shareType);
        data.setWithLink("1".equals(qzoneFlag));
        data.setChannel(extra);
        data.setShowResult(true);
        data.setParams(extras);
        menu.setShareData(data);
        menu.setShareType(2);
    }
}
