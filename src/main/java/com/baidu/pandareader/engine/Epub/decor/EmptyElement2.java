/*
 * A style element that draws nothing, needs no setup and reports a height of zero from measure, so
 * it takes no space on an EpubPage.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;

public class EmptyElement2 extends BaseStyleElement {
    @Override
    public void draw(EpubPage page, Canvas canvas, Paint paint) {
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public int measure(int pageHeight, EpubPage page) {
        return 0;
    }
}
