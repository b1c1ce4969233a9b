/*
 * A style element for links. measure marks any element that has an href, giving it a fixed color
 * and a style bit. initialize follows the link using the given Context.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.util.EngineUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LinkDecor extends BaseStyleElement {
	
	@Override
	public void initialize(Context context) {
		// URLs open through an ACTION_VIEW intent. Any other href is passed to an
		// openHrefChapter(String) method found by reflection. getDeclaredMethod only sees methods
		// declared on the context's exact class, not inherited ones, and failures are only
		// printed.
		if (EngineUtils.isUrl(href)) {
			Uri uri = Uri.parse(href);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			
		} else {
	    	Class<?> clazz = context.getClass();
	    	try {
	    		Method method = clazz.getDeclaredMethod("openHrefChapter", String.class);
	    		method.invoke(context, href);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		if (href != null) {
			marked = true;
			color = 0xff0000ff;
			fontStyle |= 0x4000;
		}
		return 0;
	}

}
