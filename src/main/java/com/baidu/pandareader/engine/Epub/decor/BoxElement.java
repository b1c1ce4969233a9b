/*
 * Inline-block style node that paints the same decoration as the border element from its per-page
 * bounds: a background fill, a left border bar and a stroked outline, each drawn only when its
 * colour is set. It measures as 0 and its initialize does nothing.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.IntRect;

public class BoxElement extends BaseStyleElement
{
    @Override
    public void draw(EpubPage page, Canvas canvas, Paint paint)
    {
        // Bounds are keyed by the book's current page index, and a node with no entry there draws
        // nothing.
        IntRect bounds = this.boundsByIndex.get(page.book.pageIndex);
        Paint fill = new Paint();
        if (bounds != null)
        {
            if (this.backgroundColor != null)
            {
                // Colours are boxed, so the null check above must come before intValue() to avoid
                // unboxing null.
                fill.setColor(this.backgroundColor.intValue());
                canvas.drawRect(bounds.top - this.marginLeft, bounds.left - this.paddingTop, bounds.right + this.marginRight, bounds.bottom + this.paddingBottom, fill);
            }
            
            if (this.borderLeftColor != null)
            {
                fill.setColor(this.borderLeftColor.intValue());
                // This needs borderLeftWidth to be non-null whenever borderLeftColor is set, since
                // the width is unboxed.
                canvas.drawRect(bounds.top - this.borderLeftWidth.floatValue(), bounds.left - this.paddingTop, bounds.top, bounds.bottom + this.paddingBottom, fill);
            }
            
            if (this.borderColor != null)
            {
                fill.setColor(this.borderColor.intValue());
                fill.setStyle(Paint.Style.STROKE);
                // The 2.0 stroke width goes on the local fill paint, so the caller's paint is
                // left as it was.
                fill.setStrokeWidth(2.0F);
                if (bounds != null)
                    canvas.drawRect(bounds.top - this.marginLeft, bounds.left - this.paddingTop, bounds.right + this.marginRight, bounds.bottom + this.paddingBottom, fill);
            }
        }
    }
    
    @Override
    public void initialize(Context context)
    {
    }
    
    @Override
    public int measure(int available, EpubPage page)
    {
        return 0;
    }
}
