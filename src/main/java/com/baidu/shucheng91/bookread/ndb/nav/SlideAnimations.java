/*
 * Builds a horizontal slide animation whose duration grows with the distance moved, measured
 * against the view width.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.baidu.shucheng91.bookread.ndb.ScreenConfig;

public class SlideAnimations
{

    public static Animation createSlide(int fromX, int toX)
    {
        // false gives the set no shared interpolator, so the translation keeps its own.
        AnimationSet animationset = new AnimationSet(false);
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        // Takes 300 ms per full view width, using integer math. With viewWidth 480, moving 480 px
        // takes 300 ms and 240 px takes 150 ms. ScreenConfig.viewWidth must be non-zero.
        translateanimation.setDuration((Math.abs(toX - fromX) * 300) / ScreenConfig.viewWidth);
        animationset.addAnimation(translateanimation);
        // The view stays at the end position after the animation instead of snapping back.
        animationset.setFillAfter(true);
        return animationset;
    }
}
