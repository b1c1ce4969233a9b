/*
 * Layout params for NestRadioGroup children that read layout_width and layout_height from XML and
 * fall back to WRAP_CONTENT for whichever one is absent.
 */
package com.baidu.shucheng.ui.view.radiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RadioGroupLayoutParams extends LinearLayout.LayoutParams {

    public RadioGroupLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public RadioGroupLayoutParams(int w, int h) {
        super(w, h);
    }

    @Override
    protected void setBaseAttributes(TypedArray a,
                                     int widthAttr, int heightAttr) {

        if (a.hasValue(widthAttr)) {
            // getLayoutDimension returns a pixel size or the MATCH_PARENT or WRAP_CONTENT
            // constant.
            width = a.getLayoutDimension(widthAttr, "layout_width");
        } else {
            width = WRAP_CONTENT;
        }

        if (a.hasValue(heightAttr)) {
            height = a.getLayoutDimension(heightAttr, "layout_height");
        } else {
            height = WRAP_CONTENT;
        }
    }

}
