/*
 * Marker interface that adds nothing to ViewPager.PageTransformer.
 */
package com.baidu.shucheng91.common.guide;

import android.support.v4.view.ViewPager;

public interface GuideTransformerBase extends ViewPager.PageTransformer {
    
}
