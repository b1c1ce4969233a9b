/*
 * Paints a block's background, full border and per-side borders from the rectangle stored in
 * boundsByIndex under page.book.pageCount. In that rectangle, top and right are horizontal while
 * left and bottom are vertical. Full-width parts run from marginLeft + page.topPadding to the book
 * width less marginRight and page.leftPadding. measure takes no vertical space: it only copies the
 * parent size less margins and pushes textAlign down to the children.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.IntRect;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class HighlightDecor extends LayoutNode {
	
	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		// If no rectangle is stored for this page index, none of the fills or bars below is drawn.
		int layoutIndex = page.book.pageCount;
		IntRect rect = boundsByIndex.get(layoutIndex);
		if (backgroundColor != null && rect != null) {
			// In landscape, a block whose vertical start equals the config top margin is pulled up
			// to the page edge and its top padding is dropped. This writes into the stored
			// rectangle and the paddingTop field, so the change lasts for later draws.
			if (page.book.isLandscape && rect.left == page.getConfig().getMarginTop()) {
				rect.left = 0;
				paddingTop = 0;
			}
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(backgroundColor);
			if (rect != null) {
				int left = marginLeft + page.topPadding;
				int top = rect.left - paddingTop;
				int right = page.book.getWidth() - marginRight - page.leftPadding;
				int bottom = rect.bottom + paddingBottom;
				canvas.drawRect(left, top, right, bottom, highlightPaint);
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
			if (rect != null) {
				if (page.book.isLandscape && rect.left == page.getConfig().getMarginTop()) {
					rect.left = 0;
					paddingTop = 0;
				}
				canvas.drawRect(marginLeft + page.topPadding, 
						rect.left - paddingTop, 
						page.book.getWidth() - marginRight - page.leftPadding, 
						rect.bottom + paddingBottom, 
						highlightPaint);
			}
		}
		
		//for left border
		if (borderLeftColor != null) {
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderLeftColor);
			if (rect != null) {
				if (page.book.isLandscape && rect.left == page.getConfig().getMarginTop()) {
					rect.left = 0;
					paddingTop = 0;
				}
				// The left bar sits paddingLeft before the content's x start and is
				// borderLeftWidth wide. For example, rect.top 40, paddingLeft 10 and width 3 fill
				// x from 27 to 30.
				canvas.drawRect(rect.top - borderLeftWidth - paddingLeft, 
						rect.left - paddingTop, 
						rect.top - paddingLeft, 
						rect.bottom + paddingBottom, 
						highlightPaint);
			}
		}
		
		//for bottom border
		if (borderBottomColor != null && rect != null) {
			if (page.book.isLandscape && rect.left == page.getConfig().getMarginTop()) {
				rect.left = 0;
				paddingTop = 0;
			}
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderBottomColor);
			highlightPaint.setStyle(Paint.Style.STROKE);
			if (borderBottomWidth != null) {
				highlightPaint.setStrokeWidth(borderBottomWidth);
			} else {
				highlightPaint.setStrokeWidth(1);
			}
			// The bottom strip is borderBottomWidth tall (1 when unset) and ends at rect.bottom +
			// paddingBottom, spanning the same width as the background.
			canvas.drawRect(marginLeft + page.topPadding, 
					rect.bottom + paddingBottom - (borderBottomWidth != null ? borderBottomWidth : 1), 
					page.book.getWidth() - marginRight - page.leftPadding , 
					rect.bottom + paddingBottom, 
					highlightPaint);
		}
		
		//for right border
		if (borderRightColor != null && rect != null) {
			if (page.book.isLandscape && rect.left == page.getConfig().getMarginTop()) {
				rect.left = 0;
				paddingTop = 0;
			}
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(borderRightColor);
			// The right bar is borderRightWidth wide and ends at the same right edge as the
			// background fill.
			canvas.drawRect(page.book.getWidth() - marginRight - page.leftPadding - borderRightWidth, 
					rect.left - paddingTop, 
					page.book.getWidth() - marginRight - page.leftPadding, 
					rect.bottom + paddingBottom, 
					highlightPaint);
		}
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		//resolving size from parent
		if (parent != null) {
			// The size is the parent's size less this node's margins. With no parent, width and
			// height keep their previous values.
			this.width = parent.width - marginLeft - marginRight;
			this.height = parent.height - marginTop - marginBottom;
		}
		//for text align
		if (textAlign != 0) {
			// A nonzero textAlign is copied onto each direct child, replacing the child's own
			// value.
			if (children != null) {
				for (LayoutNode node : children) {
					node.textAlign = textAlign;
				}
			}
		}
		return 0;
	}
	
	@Override
	public void initialize(Context context) {
		
	}

	@Override
	public void layout() {
		
	}
}
