/*
 * Supplies the current, next and previous pages for a turn. It is told when a turn starts (with
 * its direction) and when one finishes, and it is asked to redraw.
 */
package com.baidu.pandareader.engine.curl;

public interface PageProvider {

	public abstract PageOverlay getCurrentPage();

	public abstract PageOverlay getNextPage();

	public abstract PageOverlay getPreviousPage();

	public abstract void onTurnStart(int direction);

	public abstract void onPageTurnFinished();

	public abstract void invalidate();
	
}
