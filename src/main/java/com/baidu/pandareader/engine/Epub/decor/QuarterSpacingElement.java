/*
 * Inline-block style node that draws nothing and halves its font size during measure, as the
 * half-size element does. It places its baseline three quarters of a font size below the y cursor.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class QuarterSpacingElement extends BaseStyleElement
{
    @Override
    public void draw(EpubPage page, Canvas canvas, Paint paint)
    {
    }
    
    @Override
    public int getBaseOffset(EpubPage page)
    {
        // fontSize*3 is computed as an integer and then divided as a float; for example, fontSize
        // 16 gives yCursor + 12, and 10 gives yCursor + 7.5 before truncation.
        return (int)(page.yCursor + this.fontSize * 3 / 4.0F);
    }
    
    @Override
    public void initialize(Context context)
    {
    }
    
    // Halves the inherited font size once and passes it to children without their own font-size.
    @Override
    public int measure(int available, EpubPage page)
    {
        // The equality test makes the halving happen once per node; parent must be non-null.
        if (this.fontSize == this.parent.fontSize)
        {
            this.fontSize = (int)(this.fontSize / 2.0F);
            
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
