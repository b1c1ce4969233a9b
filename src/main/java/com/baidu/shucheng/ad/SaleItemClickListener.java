package com.baidu.shucheng.ad;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

/**
 * A loaded in-house ad as its listener receives it: the ad's image, and a click handler that
 * opens the ad's link the way AdLoader.handleAdClick does for its link type.
 */
public class SaleItemClickListener implements View.OnClickListener {
    final Drawable drawable;
    final String url;
    final String linkType;
    final String comment;
    final String advertType;
    final String positionId;

    public SaleItemClickListener(Drawable drawable, String url, String linkType, String comment,
                                 String advertType, String positionId) {
        this.drawable = drawable;
        this.url = url;
        this.linkType = linkType;
        this.comment = comment;
        this.advertType = advertType;
        this.positionId = positionId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkType() {
        return linkType;
    }

    /** The ad's text (the bean's comment). */
    public String getComment() {
        return comment;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getPositionId() {
        return positionId;
    }

    @Override
    public void onClick(View v) {
        int position = TextUtils.isEmpty(positionId) ? 0 : Integer.parseInt(positionId);
        AdLoader.handleAdClick(v.getContext(), url, linkType, advertType, position);
    }
}
