/*
 * Draws a BitmapDrawable clipped to a rounded rectangle that fills the view, scaled to cover the
 * view and centered, like a center crop. onSizeChanged sets bounds, which onDraw uses for both the
 * layer and the mask. Other drawable types produce an empty layer, because ImageView's own onDraw
 * is never called. The corner radius comes from a dimension resource, can be changed with
 * setBorderRadius, and is kept across instance-state saves.
 */
package com.baidu.shucheng.ui.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class RoundRectImageView extends ImageView {

    private RectF bounds;
    private Canvas canvas;
    private int cornerRadius;
    private int viewWidth, viewHeight;  //imageview控件的总宽、高
    private Paint paint;

    public RoundRectImageView(Context context) {
        super(context);
        initViews();
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        canvas = new Canvas();
        paint = new Paint();
        paint.setAntiAlias(true);
        cornerRadius = CommonUtils.getDimensionPixelSize(R.dimen.bb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An offscreen layer makes SRC_IN composite only against the rounded mask drawn in this
        // layer, not against whatever is already on the view's canvas.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

        canvas.clipRect(bounds);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable){
            final int innerWidth = (int) bounds.width();
            final int innerHeight = (int) bounds.height();
            // The rounded rectangle is drawn first as the mask; only its alpha matters, so the
            // paint's color is irrelevant.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            // The smaller downscale factor is used, so one side matches the view exactly and the
            // other overflows. For example, a 400x200 bitmap in a 100x100 view gives ratios 4 and
            // 2, so the ratio is 2. That scales it to 200x100, and left is -50, which centers it.
            float ratio = Math.min(bitmapWidth * 1.0f / innerWidth, bitmapHeight * 1.0f / innerHeight);
            int scaledWidth = (int)  (bitmapWidth / ratio + 0.5f);
            int scaledHeight = (int) (bitmapHeight / ratio + 0.5f);
            // A new scaled bitmap is created on every draw, without filtering.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            int left = (innerWidth - scaledWidth) / 2;
            int top = (innerHeight - scaledHeight) / 2;
            canvas.drawBitmap(scaledBitmap, left, top, paint);
            // The xfermode is cleared so that the next draw's mask rectangle is painted normally
            // rather than with SRC_IN.
            paint.setXfermode(null);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the superclass state in a Bundle; onRestoreInstanceState unwraps it with the same
        // key.
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_round_radius", cornerRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(((Bundle) state).getParcelable("state_instance"));
            cornerRadius = bundle.getInt("state_round_radius");
        }else
            super.onRestoreInstanceState(state);
    }

    /**
     * 设置圆角半径
     */
    public void setBorderRadius(int px){
        // The argument is treated as dp and stored in pixels; the view redraws only when the value
        // actually changes.
        px  = CommonUtils.dpToPxRounded(px);
        if (cornerRadius != px){
            cornerRadius = px;
            invalidate();
        }
    }

}
