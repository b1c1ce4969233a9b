/*
 * A layout node with no drawing or size of its own. Each override is empty or returns 0, so the
 * canvas and page state are left unchanged.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class ClearDecor extends LayoutNode {

	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		return 0;
	}
	
	@Override
	public void initialize(Context context) {
	}

	@Override
	public void layout() {
		
	}
}
