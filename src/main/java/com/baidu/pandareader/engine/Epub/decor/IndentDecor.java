/*
 * Ends a paragraph during measuring. If text has moved past the top padding, yCursor advances by
 * the stored chapterIndex plus the paragraph spacing and baselineY resets. chapterIndex is then
 * cleared and marginBottom is added to yCursor.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class IndentDecor extends LayoutNode {

	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		if (page.baselineY > page.topPadding) {
			page.yCursor += page.chapterIndex + page.getConfig().getParagraphSpacing();
			page.baselineY = page.topPadding;
		}
		page.chapterIndex = 0;
		page.yCursor += marginBottom;
		return 0;
	}

	@Override
	public void initialize(Context context) {

	}
	
	@Override
	public void layout() {

	}

}
