/*
 * A style element whose draw and initialize are empty and whose measure returns 0 without touching
 * the page.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;

public class MarginDecor extends BaseStyleElement {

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
