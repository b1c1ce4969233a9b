/*
 * Layout node that paints a box decoration from the bounds stored for the book's current page: a
 * filled background, a left border bar and a two-pixel outline, each drawn only when its colour is
 * set. Its measure returns 2 for the bd_pagination class and 0 otherwise, and initialize and
 * layout do nothing.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.IntRect;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class BorderElement extends LayoutNode
{
    @Override
    public void draw(EpubPage page, Canvas canvas, Paint paint)
    {
        // A null entry means the node has no box on this page, so nothing is drawn.
        IntRect bounds = this.boundsByIndex.get(page.book.pageIndex);
        Paint fill = new Paint();
        if (bounds != null)
        {
            if (this.backgroundColor != null)
            {
                fill.setColor(this.backgroundColor);
                canvas.drawRect(bounds.top - this.marginLeft, bounds.left - this.paddingTop, bounds.right + this.marginRight, bounds.bottom + this.paddingBottom, fill);
            }
            
            if (this.borderLeftColor != null)
            {
                fill.setColor(this.borderLeftColor);
                // borderLeftWidth is unboxed here, so it must be non-null whenever borderLeftColor
                // is set.
                canvas.drawRect(bounds.top - this.borderLeftWidth.floatValue(), bounds.left - this.paddingTop, bounds.top, bounds.bottom + this.paddingBottom, fill);
            }
            
            if (this.borderColor != null)
            {
                fill.setColor(this.borderColor);
                // The style switches to STROKE only after the two filled shapes, so they stay
                // solid and the outline lands on top of them.
                fill.setStyle(Paint.Style.STROKE);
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
    public void layout()
    {
    }
    
    @Override
    public int measure(int available, EpubPage page)
    {
        // Checking the key first keeps get from returning null, so equals is never called on null;
        // for example, class bd_pagination gives 2.
        if (this.styles.containsKey("class"))
        {
            if(this.styles.get("class").equals("bd_pagination"))
                return 2;
        }
        
        return 0;
    }
}
