package com.baidu.pandareader.engine.Epub.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the enlarged-image screens (ImageViewActivity and the image dialog): shows the
 * whole picture, fitted and centred.
 */
public class ImageControl extends ImageView {

    public ImageControl(Context context) {
        this(context, null);
    }

    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
