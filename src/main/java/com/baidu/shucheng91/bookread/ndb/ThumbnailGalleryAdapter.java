/*
 * Gallery adapter that shows one fixed-size thumbnail ImageView per drawable. Each item is its own
 * position, and the background comes from the first Gallery styleable attribute.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.pandareader.R;
import com.baidu.shucheng91.util.CommonUtils;

/**
 * 缩略图适配器
 */
public class ThumbnailGalleryAdapter extends BaseAdapter {
    /**
     * 缩略图宽度
     */
    public static final int thumbWidth = CommonUtils.dpToPxRounded(85.0F);
    /**
     * 缩略图高度
     */
    public static final int thumbHeight = CommonUtils.dpToPxRounded(100.0F);

    /**
     * drawables:缩略图引用集合
     */
    private Drawable drawables[] = null;

    /**
     * context:上下文
     */
    private Context context = null;

    /**
     * Resource id from the theme's Gallery style; 0 when the attribute is missing.
     */
    int backgroundResId;

    /**
     * 构造方法
     * @param context:上下文
     * @param adrawable:缩略图引用集合
     */
    public ThumbnailGalleryAdapter(Context context, Drawable adrawable[]) {
        this.context = context;
        drawables = adrawable;
        // Index 0 is the first attribute in R.styleable.Gallery. The TypedArray is recycled right
        // after it is read, as the platform requires.
        TypedArray typedarray = this.context.obtainStyledAttributes(R.styleable.Gallery);
        backgroundResId = typedarray.getResourceId(0, 0);
        typedarray.recycle();
    }

    /**
     * 获得数量
     */
    @Override
    public int getCount() {
        // The count is the array length, so drawables must not be null.
        return drawables.length;
    }

    /**
     * 获得实例对象
     */
    @Override
    public Object getItem(int position) {
        // The item is just its position boxed as an Integer; callers index drawables themselves.
        return Integer.valueOf(position);
    }

    /**
     * 获得实例ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获得实例界面
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Log.i("ThumbAdapter", "getView");
        View itemView = view;

        // Only ImageViews are reused; any other recycled view is replaced by a new, configured
        // one.
        if (itemView == null || !(itemView instanceof ImageView)) {
            // Scale type, size and background are set only when the view is created, so reused
            // views keep them.
            itemView = new ImageView(context);
            ((ImageView) itemView).setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            ((ImageView) itemView).setLayoutParams(
                    new android.widget.Gallery.LayoutParams(
                            thumbWidth, thumbHeight));
            ((ImageView) itemView).setBackgroundResource(backgroundResId);
        }
        ((ImageView) itemView).setImageDrawable(drawables[position]);
        // Every returned view gets the drawable for its position, whether it is new or reused.
        return itemView;
    }
}
