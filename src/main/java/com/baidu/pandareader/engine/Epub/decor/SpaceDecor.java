/*
 * A style element that sets fontStyle to exactly 8192 on construction, replacing any inherited
 * bits rather than adding to them. Its draw, measure and initialize do nothing.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;

public class SpaceDecor extends BaseStyleElement {
	
	{
		fontStyle = 8192;
	}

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
}
