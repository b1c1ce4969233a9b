/*
 * Fills the page behind everything already drawn with the node's background color, and sizes the
 * node to cover the whole book area.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class BackgroundDecor extends LayoutNode {
	
	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		// Drawing needs both a color and the config flag. DST_OVER paints only behind existing
		// pixels, so text drawn earlier stays on top.
		if (backgroundColor != null && page.getConfig().isDefaultBgOnEpub()) {
			Paint bgPaint = new Paint();
			bgPaint.setColor(backgroundColor);
			canvas.drawColor(backgroundColor, PorterDuff.Mode.DST_OVER);
		}
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		// The bounds start at the origin and take the book size. No page space is consumed, so
		// measure returns 0.
		bounds.top = 0;
		bounds.left = 0;
		bounds.bottom = page.book.getHeight();
		bounds.right = page.book.getWidth();
		height = bounds.bottom;
		width = bounds.right;
		return 0;
	}

	@Override
	public void initialize(Context context) {
		
	}
	
	@Override
	public void layout() {
		
	}
}
