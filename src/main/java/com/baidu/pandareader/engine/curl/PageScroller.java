/*
 * Scroll target for the fling and composite turns. It gives the distances to the next and previous
 * page and per-direction limits and checks. It also scrolls by a delta, finishes a scroll, sets
 * the turn direction and reports the turn mode for a direction.
 */
package com.baidu.pandareader.engine.curl;

public interface PageScroller {

	public abstract float getNextDistance();

	public abstract float getPrevDistance();

	public abstract int getMaxScroll(int dir);

	public abstract boolean canScroll(int dir);

	public abstract void scrollBy(float delta);

	public abstract void finishScroll(int dir);

	public abstract void setTurnDirection(int direction);

	public abstract int getTurnMode(int direction);

}
