/*
 * Inline-block style node that draws nothing, initializes nothing and always measures as 0, so it
 * sits in the layout tree without visible output.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;

public class EmptyElement extends BaseStyleElement
{
    @Override
    public void draw(EpubPage page, Canvas canvas, Paint paint)
    {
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
