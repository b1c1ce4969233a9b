/*
 * Draws one faint dot per page of the given ViewPager plus a filled dot. The filled dot's x
 * position is derived from a page position and offset. setViewPager builds the dots from the
 * adapter's count, registers a page listener and places the filled dot on the current item.
 * onSizeChanged re-centres all the dots when the view resizes, and onDraw paints them from each
 * holder's translation.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of dots under a ViewPager, one per page, with a filled dot on the current page. In
 * INSIDE and OUTSIDE modes the filled dot follows the drag; in SOLO mode it jumps on selection.
 */
public class CircleIndicator extends View {
    IndicatorMode mode = IndicatorMode.OUTSIDE;
    private Alignment alignment = Alignment.CENTER;
    private final List<ShapeHolder> dots = new ArrayList<ShapeHolder>();
    private ShapeHolder current;
    private float radius;
    private float margin;
    private int pageCount;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp and converted to pixels. At density 2 the radius is 6px, the diameter
        // 12px and the step between dot starts 12 + 12 = 24px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        margin = 6 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // The count is read only here, so a later change to the adapter is not shown until
        // setViewPager is called again. Without an adapter there are no dots.
        pageCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        dots.clear();
        for (int i = 0; i < pageCount; i++) {
            // Unselected dots are a translucent white. The filled dot is opaque white and is drawn
            // over them.
            dots.add(dot(0x66FFFFFF));
        }
        current = dot(Color.WHITE);
        viewPager.addOnPageChangeListener(new IndicatorPageListener(this));
        layoutDots();
        // Places the filled dot on the current page. If the view has no size yet, onSizeChanged
        // moves it once the size is known.
        onPageScroll(viewPager.getCurrentItem(), 0f);
    }

    private ShapeHolder dot(int color) {
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        Paint paint = shape.getPaint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        ShapeHolder holder = new ShapeHolder(shape);
        holder.setPaint(paint);
        holder.resizeShape(radius * 2, radius * 2);
        return holder;
    }

    private float startX() {
        // The row width is pageCount diameters plus gaps between them. With 3 pages, radius 6 and
        // margin 12 that is 36 + 24 = 60; centred in a 200px view it starts at 70. The max stops a
        // negative gap count when there are 0 pages.
        float width = pageCount * radius * 2 + Math.max(0, pageCount - 1) * margin;
        if (alignment == Alignment.LEFT) return 0;
        if (alignment == Alignment.RIGHT) return getWidth() - width;
        return (getWidth() - width) / 2f;
    }

    private void layoutDots() {
        float x = startX();
        float y = getHeight() / 2f - radius;
        for (ShapeHolder h : dots) {
            h.setTranslationX(x);
            h.setTranslationY(y);
            x += radius * 2 + margin;
        }
    }

    /** Moves the filled dot to position plus offset (0 to 1 towards the next page). */
    void onPageScroll(int position, float offset) {
        // current is null until setViewPager has run.
        if (current == null) {
            return;
        }
        // Fractional positions land between dots. With position 1 and offset 0.5: 70 + 1.5 × 24 =
        // 106, halfway between the second and third dot.
        current.setTranslationX(startX() + (position + offset) * (radius * 2 + margin));
        current.setTranslationY(getHeight() / 2f - radius);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shift is taken before layoutDots moves the first dot, and is the change in row
        // start. Widening a centred view from 200 to 300 moves the start from 70 to 120, a shift
        // of 50. The filled dot moves by that shift, so it keeps its page without knowing which
        // page it is on.
        float shift = dots.isEmpty() ? 0 : startX() - dots.get(0).getTranslationX();
        layoutDots();
        if (current != null) {
            current.setTranslationX(current.getTranslationX() + shift);
            current.setTranslationY(h / 2f - radius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ShapeHolder h : dots) {
            draw(canvas, h);
        }
        // With one page or none, only the faint dots are drawn.
        if (current != null && pageCount > 1) {
            draw(canvas, current);
        }
    }

    private void draw(Canvas canvas, ShapeHolder h) {
        canvas.save();
        canvas.translate(h.getTranslationX(), h.getTranslationY());
        // Bounds start at 0,0 because position comes from the translate. save and restore keep
        // each dot's translate from adding onto the next dot.
        h.getShape().setBounds(0, 0, (int) h.getShapeWidth(), (int) h.getShapeHeight());
        h.getShape().draw(canvas);
        canvas.restore();
    }
}
