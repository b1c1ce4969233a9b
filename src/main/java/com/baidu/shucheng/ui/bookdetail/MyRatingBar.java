/*
 * Row of five star images whose drawables are picked per star from a seven-entry table chosen by
 * the style attribute.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的星级图标布局，可以自动根据等级显示半星
 *
 */
public class MyRatingBar extends LinearLayout {
    private int starCount = 5;
    private int[] starDrawables;
    private List<ImageView> starViews;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRatingBar);
        // Style and spacing are read by index from the styleable; the spacing becomes the left
        // margin of every star but the first, so it only adds gaps between stars.
        int style = a.getInt(0, 0);
        int marginRight = a.getDimensionPixelSize(1, 0);
        a.recycle();
        // Entries 0 to 4 are the full-star image for each position, the second-to-last is the half
        // star and the last is the image for stars past the rating; style 1 uses that last image
        // for halves as well.
        if (style == 0) {
            starDrawables = new int[]{R.drawable.m7, R.drawable.m7, R.drawable.m7,
                    R.drawable.m7, R.drawable.m7, R.drawable.m8,
                    R.drawable.m6};
        } else if (style == 1) {
            starDrawables = new int[]{R.drawable.m7, R.drawable.m7, R.drawable.m7,
                    R.drawable.m7, R.drawable.m7, R.drawable.m6,
                    R.drawable.m6};
        }
        starViews = new ArrayList<ImageView>();
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginRight;
        for (int i = 0; i < starCount; i++) {
            ImageView iv = new ImageView(context);
            starViews.add(iv);
            addView(iv, i == 0 ? leftParams : params);
        }
        if (isInEditMode()) {
            setRating(5);
        }
    }

    /**
     * Stars up to the integer part get the full image; if the fraction is at least one half, the
     * star at round(rating) minus one gets the half image. E.g. 3.5 gives three full, one half and
     * one past-rating star, while 3.2 gives three full and two past-rating.
     */
    public void setRating(float rating) {
        for (int i = 0; i < starCount; i++) {
            ImageView iv = starViews.get(i);
            if (i < (int) rating) {
                iv.setImageResource(starDrawables[i]);
            } else if ((rating % 1) >= 0.5f && i == (Math.round(rating) - 1)) {
                iv.setImageResource(starDrawables[starDrawables.length - 2]);
            } else {
                iv.setImageResource(starDrawables[starDrawables.length - 1]);
            }
        }
    }
}
