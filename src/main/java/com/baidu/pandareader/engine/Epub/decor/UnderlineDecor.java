/*
 * Runs HighlightDecor's full-width drawing first, then repaints the background and borders bounded
 * by the node's own stored rectangle. measure is overridden to return 0 only, so the superclass's
 * parent-size and textAlign pass does not run.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.IntRect;

public class UnderlineDecor extends HighlightDecor {

	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		// In landscape, the superclass pass may already have set paddingTop to 0, which moves the
		// tops drawn below.
		super.draw(page, canvas, paint);
		if (backgroundColor != null) {
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(backgroundColor);
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			if (rect != null) {
				canvas.drawRect(rect.top, rect.left - paddingTop, rect.right, rect.bottom + paddingBottom, highlightPaint);
			}
		}
		
		//for border
		if (borderColor != null) {
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderColor);
			highlightPaint.setStyle(Paint.Style.STROKE);
			if (borderWidth == null) {
				highlightPaint.setStrokeWidth(2);
			} else {
				highlightPaint.setStrokeWidth(borderWidth);
			}
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			if (rect != null) {
				canvas.drawRect(rect.top, rect.left - paddingTop, rect.right, rect.bottom + paddingBottom, highlightPaint);
			}
		}
		
		//for left border
		if (borderLeftColor != null) {
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderLeftColor);
			if (rect != null) {
				// The left bar is borderLeftWidth wide and ends at the content's x start. Unlike
				// the superclass, it has no paddingLeft offset.
				canvas.drawRect(rect.top - borderLeftWidth, rect.left - paddingTop, rect.top, rect.bottom + paddingBottom, highlightPaint);
			}
		}
		
		//for bottom border
		if (borderBottomColor != null) {
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderBottomColor);
			highlightPaint.setStyle(Paint.Style.STROKE);
			if (borderBottomWidth != null) {
				highlightPaint.setStrokeWidth(borderBottomWidth);
			} else {
				highlightPaint.setStrokeWidth(1);
			}
			if (rect != null) {
				// The bottom strip spans from marginLeft to the book width less marginRight. It is
				// as tall as the stroke width, which is 1 when unset.
				canvas.drawRect(marginLeft, 
						rect.bottom + paddingBottom - highlightPaint.getStrokeWidth(), 
						page.book.getWidth() - marginRight + 0, 
						rect.bottom + paddingBottom, 
						highlightPaint);
			}
		}
		
		//for right border
		if (borderRightColor != null) {
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderRightColor);
			if (rect != null) {
				// The right bar is borderRightWidth wide and ends at the content's right edge, not
				// the page-wide edge the superclass uses.
				canvas.drawRect(rect.right - borderRightWidth, rect.left - paddingTop, rect.right, rect.bottom + paddingBottom, highlightPaint);
			}
		}
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		return 0;
	}
}
