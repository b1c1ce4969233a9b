/*
 * Inline-block style node that draws nothing, halves its font size during measure and places its
 * baseline below the page's y cursor.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class HalfSizeElement extends BaseStyleElement
{
    @Override
    public void draw(EpubPage page, Canvas canvas, Paint paint)
    {
    }
    
    @Override
    public int getBaseOffset(EpubPage page)
    {
        // fontSize*2 is an integer and fontSize/3 is a float, and the sum is truncated; for
        // example, fontSize 12 gives yCursor + 24 + 4 = yCursor + 28.
        return (int)(page.yCursor + this.fontSize * 2 + this.fontSize * 1.0F / 3.0F);
    }
    
    @Override
    public void initialize(Context context)
    {
    }
    
    // Halves the inherited font size once and passes it to children without their own font-size.
    @Override
    public int measure(int available, EpubPage page)
    {
        // After halving, fontSize no longer equals the parent's, so later measure calls skip this
        // block; parent must be non-null. For example, 15 becomes 7.
        if (this.fontSize == this.parent.fontSize)
        {
            this.fontSize = ((int)(this.fontSize/2.0f));
            
            for (LayoutNode child : this.children)
            {
                if (!child.styles.containsKey("font-size"))
                {
                    child.fontSize = this.fontSize;
                }
            }
        }
        return 0;
    }
}
