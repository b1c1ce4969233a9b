/*
 * Custom view that draws a discount ribbon across its top-right corner: a filled band in
 * R.color.bo, with the discount text drawn in white and rotated 45 degrees about the view's
 * center. onSizeChanged derives the band shape and text size from the view's size. onDraw draws
 * nothing while the text is empty. setDiscountText only stores the text and does not request a
 * redraw.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

public class ChapterDiscountTip extends View {

    private String discountText = "";
    private final int textColor;
    private final Paint paint = new Paint();
    private final Path path = new Path();

    public ChapterDiscountTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = context.getResources().getColor(R.color.bo);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }


    public void setDiscountText(String text) {
        discountText = text;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height keeps the previous path and text size.
        if (w != 0 && h != 0) {
            // Diagonal ribbon from the top edge to the right edge
            path.reset();
            // The polygon runs (0,0) → (w/2,0) → (w,h/2) → (w,h). It forms a band between the main
            // diagonal and a parallel line through the top and right midpoints.
            path.moveTo(0, 0);
            path.lineTo(w / 2, 0);
            path.lineTo(w, h / 2);
            path.lineTo(w, h);
            path.close();

            // The text size is 90% of a quarter of the diagonal. A 100×100 view gives 141.4 / 4 ×
            // 0.9 ≈ 31.8 px.
            float textSize = (float) Math.hypot(w, h) / 4;
            textSize *= 0.9f;
            paint.setTextSize(textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(discountText)) {
            paint.setColor(textColor);
            canvas.drawPath(path, paint);
            canvas.save();
            int width = getWidth();
            int height = getHeight();
            // Translating to the center and rotating 45 degrees lines the baseline up with the
            // band.
            canvas.translate(width / 2, height / 2);
            canvas.rotate(45);
            paint.setColor(0xFFFFFFFF);
            // Using -descent as the baseline puts the bottom of the glyphs on the diagonal through
            // the center, so the text sits inside the band.
            canvas.drawText(discountText, 0, -paint.descent(), paint);
            canvas.restore();
        }
    }
}
