/*
 * Builds a reader page that shows an advertisement, using a loader made for the reader position
 * and the given site. The constructor asks for the ad item once, and each cached-page load asks
 * again and wraps any item in a CoverPanel.
 */
package com.baidu.shucheng91.bookread.text.textpanel.cover;

import android.content.Context;

import com.baidu.pandareader.engine.layout2.PageBuilder;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.shucheng.ad.SaleItemClickListener;
import com.baidu.shucheng.ad.AdLoader;
import com.baidu.shucheng.ad.AdPosition;

/**
 * 阅读器广告页加载器
 */

public class CoverPageBuilder extends PageBuilder {

    private AdLoader adLoader;

    public CoverPageBuilder(Context context, String siteId, String bookPath) {
        super(context, siteId, bookPath);
        adLoader = new AdLoader(AdPosition.READER, siteId);
        // This call's result is unused; loadCachedPage requests the item again each time it builds
        // a page.
        adLoader.getAdItem();
    }

    @Override
    protected PageLayout loadCachedPage() {
        SaleItemClickListener entity = adLoader.getAdItem();
        // With no ad item there is no page to build, so null is returned instead of an empty
        // panel.
        if (entity == null) {
            return null;
        }
        CoverPanel panel = new CoverPanel(getContext(), getRenderConfig(),
                getStartPosition(), getViewHeight());
        panel.setAd(entity);
        return panel;
    }
}
