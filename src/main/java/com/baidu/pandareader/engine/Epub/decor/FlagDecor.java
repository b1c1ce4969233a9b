/*
 * A style element that ORs the 0x1000 bit into its fontStyle when it is constructed. Its draw,
 * measure and initialize do nothing.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.EpubPage;

public class FlagDecor extends BaseStyleElement {
	
	{
		fontStyle |= 0x1000;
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
