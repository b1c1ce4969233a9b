/*
 * View layered over a page that paints translucent rectangles for highlight boxes and, when
 * enabled, link areas. It reads all of its state from the owning PageView.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;

class HighlightView extends View {

    final PageView pageView;

    HighlightView(PageView pageView, Context context) {
        super(context);
        this.pageView = pageView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Maps page coordinates to view pixels. For example, sourceScale 1 with a view 1080 wide
        // and a page 540 wide gives scale 2, so a box left of 10 is drawn at 20.
        float scale = pageView.sourceScale * (float) this.getWidth() / (float) pageView.pageSize.width;
        // A single Paint serves both passes; only its color changes between them.
        Paint paint = new Paint();
        int hColor;
        // Blank pages draw nothing, and a null array skips its pass.
        if (!pageView.isBlank && pageView.highlightBoxes != null) {
            hColor = -2141891073;

            paint.setColor(hColor);

            for (RectF box : pageView.highlightBoxes) {
                canvas.drawRect(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale, paint);
            }
        }

        // Links are drawn after the highlight boxes, so where they overlap the link color is
        // painted on top.
        if (!pageView.isBlank && pageView.links != null && pageView.showLinks) {
            hColor = -2130719608;

            paint.setColor(hColor);
            LinkInfo[] links = pageView.links;
            int count = links.length;

            for(int i = 0; i < count; ++i) {
                LinkInfo o = links[i];
                canvas.drawRect(o.left * scale, o.top * scale, o.right * scale, o.bottom * scale, paint);
            }
        }

    }
}
