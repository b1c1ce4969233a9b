/*
 * Lays pager pages out as a stack. The current page and any page to its left stay full size and
 * clickable. Pages up to two positions to the right shrink by 10dp per position and are pulled
 * back behind the current one, and pages farther away are fully transparent.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.pandareader.engine.util.EngineUtils;

public class ScaleTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0.0f) {
            page.setTranslationX(0.0f);
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
            page.setClickable(true);
        } else if (position <= 2.0f) {

            // Only pages at or left of position zero accept taps, so the cards stacked behind
            // cannot be clicked.
            page.setClickable(false);

            // Example: width 1000px, density 3, position 1. dpToPx(10) = round(30) = 30, so
            // scale = 970/1000 = 0.97.
            float scale = (float) (page.getWidth() - EngineUtils.dpToPx(page.getContext(), 10f * position)) / page.getWidth();
            page.setAlpha(1f);
            // This cancels the pager's own shift, recenters the shrunk page, then nudges it right.
            // Same example: -1000 + 15 + 30 = -955.
            page.setTranslationX(-page.getWidth() * position
                    + page.getWidth() * 0.5f * (1.0f - scale)
                    + EngineUtils.dpToPx(page.getContext(), 10f) * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setClickable(false);
            page.setAlpha(0);
        }
    }
}
