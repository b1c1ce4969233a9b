/*
 * A layout node that draws nothing and takes no space. Measure returns 0 and initialize and layout
 * are empty, so it only holds a place in the node tree.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public class BlankDecor extends LayoutNode {

	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		//do nothing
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
