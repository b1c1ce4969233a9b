/*
 * Returns a page turn for a mode, reusing the given one when it is already of the matching class:
 * 0 composite, 1 curl, 2 shift, 3 slide, 4 scroll, 5 simple. Any other mode returns current
 * unchanged, which may be null.
 */
package com.baidu.pandareader.engine.curl;

import android.content.Context;

public class PageTurnFactory {
	public static AbstractPageTurn create(Context context,
			AbstractPageTurn current, int mode){
		AbstractPageTurn pageTurn = current;
		if(mode == 5){
			if(pageTurn == null || !(pageTurn instanceof SimplePageTurn)){
				pageTurn = new SimplePageTurn(context);
			}
		}else if(mode == 0){
			if(pageTurn == null || !(pageTurn instanceof CompositePageTurn)){
				pageTurn = new CompositePageTurn(context);
			}
		}else if(mode == 2){
			if(pageTurn == null || !(pageTurn instanceof ShiftPageTurn)){
				pageTurn = new ShiftPageTurn(context);
			}
		}else if(mode == 1){
			if(pageTurn == null || !(pageTurn instanceof CurlPageTurn)){
				pageTurn = new CurlPageTurn(context);
			}
		}else if(mode == 3){
			if(pageTurn == null || !(pageTurn instanceof SlidePageTurn)){
				pageTurn = new SlidePageTurn(context);
			}
		}else if(mode == 4){
			if(pageTurn == null || !(pageTurn instanceof ScrollPageTurn)){
				pageTurn = new ScrollPageTurn(context);
			}
		}
		
		return pageTurn;
	}
}
