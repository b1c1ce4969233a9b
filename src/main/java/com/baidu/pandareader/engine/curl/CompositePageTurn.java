/*
 * Switches between a FlingPageTurn (primary) for continuous scrolling and a SlidePageTurn
 * (secondary) for page turns, choosing by the turn mode the PageScroller reports. Touch, scroll,
 * fling and draw calls go to whichever turn is current. When a scroll reaches the primary's limit,
 * the rest goes to the secondary. When a later scroll runs back past the point where that hand-off
 * began, control returns to the primary. The secondary's provider is wrapped in a
 * DelegatingPageProvider, which reselects the current turn after each finished page turn.
 * setScroller has to be called before touch events, since onTouchEvent and selectPage read the
 * scroller.
 */
package com.baidu.pandareader.engine.curl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class CompositePageTurn extends AbstractPageTurn {
    /**
     * Kept here for mode and limit lookups and also passed to the primary.
     */
    private PageScroller scroller;
    private PageProvider wrappedProvider;
    private AbstractPageTurn primary;
    private AbstractPageTurn secondary;
    AbstractPageTurn current;
    /**
     * Set on touch down so the first scroll after it goes to the primary, which consumes it
     * without scrolling.
     */
    private boolean firstScroll;
    /**
     * True when the gesture began in mode 2; the whole gesture then stays on the secondary.
     */
    private boolean secondaryActive;
    /**
     * Sign of the first delta handed to the secondary in this gesture; accumulated below holds the
     * running sum.
     */
    private int accumulatedSign;
    private int accumulated;
    
    public CompositePageTurn(Context context) {
        super(context);
        primary = new FlingPageTurn(context);
        secondary = new SlidePageTurn(context);
        current = primary;
    }
    
    @Override
    public void setScroller(PageScroller scroller) {
        this.scroller = scroller;
        primary.setScroller(scroller);
    }
    
    @Override
    public void setPageProvider(PageProvider provider) {
        // Only the primary receives this provider; the secondary gets its wrapped provider through
        // attachProvider.
        primary.setPageProvider(provider);
    }
    
    @Override
    public void attachProvider(PageProvider provider) {
        wrappedProvider = new DelegatingPageProvider(this, provider);
        secondary.setPageProvider(wrappedProvider);
    }
    
    @Override
    public void setDragging(boolean value) {
        super.setDragging(value);
        primary.setDragging(value);
        secondary.setDragging(value);
    }
    
    @Override
    public boolean isScrolling() {
        return current.isScrolling();
    }
    
    @Override
    protected boolean slideByPage(int dir) {
        // dir is the auto-scroll step from PageFlipController.advance (always positive), not a
        // direction: the mode is looked up for direction -1, reading on, and so is the turn.
        selectPage(-1);
        return current == primary
            ? current.slideByPage(dir) : current.previousPage();
    }

    @Override
    public boolean nextPage() {
        selectPage(1);
        return current.nextPage();
    }

    @Override
    public boolean previousPage() {
        selectPage(-1);
        return current.previousPage();
    }
    
    @Override
    public void onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            direction = 0;
            firstScroll = true;
            // The mode is looked up with direction 0 at touch down. Mode 2 routes everything to
            // the secondary. Otherwise both turns see the down so either can take over later, and
            // the accumulator is cleared.
            if (scroller.getTurnMode(0) == 2) {
                secondaryActive = true;
                current = secondary;
                current.onTouchEvent(e);
            } else {
                secondaryActive = false;
                accumulatedSign = 0;
                accumulated = 0;
                primary.onTouchEvent(e);
                secondary.onTouchEvent(e);
            }
        } else {
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                // On release, the inactive turn's animation and pages are dropped before the
                // active turn handles the release.
                if (current == primary) {
                    secondary.cancelAnimation();
                    secondary.resetPages();
                } else {
                    primary.cancelAnimation();
                    primary.resetPages();
                }
            }
            current.onTouchEvent(e);
        }
    }
    
    /** Picks the page turn for the scroller's mode: 2 selects the secondary, 1 the primary. */
    final void selectPage(int direction) {
        // Any mode other than 1 or 2 leaves current unchanged.
        int mode = scroller.getTurnMode(direction);
        if (mode == 2) {
            current = secondary;
        } else if (mode == 1) {
            current = primary;
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        if (secondaryActive) {
            current.onScroll(distanceX, distanceY);
        } else if (firstScroll) {
            firstScroll = false;
            primary.onScroll(distanceX, distanceY);
        } else if (distanceY != 0) {
            if (direction == 0) {
                // The first non-zero scroll after the skipped one fixes the direction: a distanceY
                // of -5 gives 1, and 5 gives -1.
                direction = (int) Math.signum(-distanceY);
                selectPage(direction);
            }
            
            if (current == primary) {
                int dir = (int) Math.signum(-distanceY), maxHeight;
                maxHeight = scroller.getMaxScroll(dir);
                // Example: getMaxScroll returns 30 and distanceY is 50 (dir -1). The primary
                // scrolls 30, and the remaining 20 is accumulated and passed to the secondary
                // after its state is reset.
                if (maxHeight < Math.abs(distanceY)) {
                    // Scroll what is left, then hand the remainder to the secondary.
                    float delta = -dir * maxHeight;
                    primary.onScroll(distanceX, delta);
                    delta = (int) (distanceY - delta);
                    accumulateDelta((int) delta);
                    
                    current = secondary;
                    current.resetState();
                    current.onScroll(distanceX, delta);
                } else {
                    current.onScroll(distanceX, distanceY);
                }
            } else {
                // While the secondary is current, deltas are summed. Example: with 20 accumulated,
                // a distanceY of -25 makes the sum -5, so the secondary gets -20 and the primary
                // takes over with -5.
                int delta = accumulateDelta((int) distanceY);
                if (delta == 0) {
                    current.onScroll(distanceX, (int) distanceY);
                } else {
                    current.onScroll(distanceX, (int) (distanceY - delta));
                    
                    current = primary;
                    current.onScroll(distanceX, delta);
                }
            }
        }
    }

    /** Sums deltas; returns the sum once its sign flips from the first delta's sign, else 0. */
    private int accumulateDelta(int delta) {
        // A sum of exactly zero also counts as a sign change, but it returns 0, so the caller
        // treats it as no crossing. The sign is never reset within a gesture, so later sums
        // compare with the original sign.
        int ret = 0;
        if (delta != 0) {
            if (accumulatedSign == 0) {
                accumulatedSign = (int) Math.signum(delta);
                accumulated += delta;
            } else {
                accumulated += delta;
                if ((int) Math.signum(accumulated) != accumulatedSign) {
                    ret = accumulated;
                    accumulated = 0;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
        return current.onFling(velocityX, velocityY);
    }

    @Override
    public boolean drawPageContent(Canvas canvas, boolean forward) {
        // Only the current turn draws, and the primary draws nothing and returns false.
        return current.drawPageContent(canvas, forward);
    }
    
    @Override
    public void cancelAnimation() {
        // Cancelling and resetting reach both inner turns as well as this object's own state.
        super.cancelAnimation();
        primary.cancelAnimation();
        secondary.cancelAnimation();
    }
    
    @Override
    public void resetPages() {
        super.resetPages();
        primary.resetPages();
        secondary.resetPages();
    }
}
