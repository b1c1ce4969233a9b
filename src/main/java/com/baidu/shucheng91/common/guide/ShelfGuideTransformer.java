/*
 * Page transformer for ShelfGuideActivity that animates each page's images according to how far
 * that page is in view. It finds the page's position in pageViews, turns the scroll position into
 * a fraction p with computeFraction, and scales dip distances by p. Views not in the list give
 * index -1 and are left alone.
 */
package com.baidu.shucheng91.common.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class ShelfGuideTransformer implements ViewPager.PageTransformer {

    final ShelfGuideActivity guideActivity;

    ShelfGuideTransformer(ShelfGuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void transformPage(View view, float pos) {
        int index = guideActivity.pageViews.indexOf(view);
        float percentage = guideActivity.computeFraction(pos);
        float transY;
        switch (index) {
            case 0:
                // Page 0 lifts its image by p times 20dp; at p = 0.5 that is -10dp.
                transY = -percentage * CommonUtils.dipToPixels(guideActivity.getApplication(), 20.0f);
                guideActivity.imageOne.setTranslationY(transY);
                break;
            case 1:
                // Page 1 moves the left image vertically and the right image horizontally by (p -
                // 1) times 30dp. Both are at rest at p = 1 and 15dp off at p = 0.5.
                transY = (percentage - 1.0f) * CommonUtils.dipToPixels(guideActivity.getApplication(), 30.0f);
                guideActivity.imageTwoLeft.setTranslationY(transY);
                transY = (percentage - 1.0f) * CommonUtils.dipToPixels(guideActivity.getApplication(), 30.0f);
                guideActivity.imageTwoRight.setTranslationX(transY);
                break;
            case 2:
                transY = (1.0f - percentage) * CommonUtils.dipToPixels(guideActivity.getApplication(), 20.0f);
                guideActivity.imageThree.setTranslationX(transY);
                guideActivity.imageThree.setPivotX(guideActivity.imageThree.getWidth());
                // The pivot is the right edge, 20dp below the bottom, so the image swings around a
                // point under it. At p = 0.5 it turns 10 degrees and shifts 10dp.
                guideActivity.imageThree.setPivotY(guideActivity.imageThree.getHeight() + CommonUtils.dipToPixels(guideActivity.getApplication(), 20.0f));
                float rotate = (1.0f - percentage) * 20.0f;
                guideActivity.imageThree.setRotation(rotate);
                break;
            case 3:
                // Page 3 drops its image by (1 - p) times 50dp, which is 25dp at p = 0.5.
                transY = (1.0f - percentage) * CommonUtils.dipToPixels(guideActivity.getApplication(), 50.0f);
                guideActivity.imageFour.setTranslationY(transY);
                break;
        }

    }
}
