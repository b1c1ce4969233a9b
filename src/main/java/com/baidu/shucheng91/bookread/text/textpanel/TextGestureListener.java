/*
 * Turns touch gestures on the reading view into actions. A tap that did not follow a scroll goes
 * first to the tapped page's click action. If that does not take it, the note selector, GIF image
 * lines and EPUB line handlers get it in turn. If none of them takes it, the tap position picks
 * the previous page, the next page or the centre callback. The scrolled flag keeps taps and long
 * presses from firing after a drag. While auto reading, scrolls and flings go to the auto-page
 * turner.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.app.Activity;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextPage;
import com.baidu.pandareader.engine.render.ImageBlock;
import com.baidu.shucheng91.bookread.text.textpanel.cover.CoverPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;

class TextGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Reset to false by onDown at the start of each gesture, and set by onScroll or onFling so
     * that gesture is no longer treated as a tap or long press.
     */
    private boolean scrolled;
    final TextDraw textDraw;
    
    TextGestureListener(TextDraw textDraw) {
        this.textDraw = textDraw;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (!this.scrolled) {
            if (this.textDraw.isAutoReading()) {
                this.textDraw.drawCallback.onTapWhileFlipping();
            } else {
                float x = event.getX();
                float y = event.getY();
                // hitTestPage gets only y. The result's hitX field serves as the y coordinate
                // inside the hit page.
                TapHitResult hitResult = this.textDraw.hitTestPage(y);
                float localY = hitResult.hitX;
                PageLayout page = hitResult.element;
                // On a ReadPanel the current page takes the tap with the raw view y instead of the
                // hit result.
                if (this.textDraw.getCurrentPage() instanceof ReadPanel) {
                    page = this.textDraw.getCurrentPage();
                    localY = y;
                }
                if (page != null) {
                    // A click action whose first flag is true consumes the tap. Its second flag
                    // redraws the current page bitmap (slot 0) before the view is invalidated.
                    BooleanPair booleanPair = page.createClickAction((Activity) this.textDraw.hostContext, x, localY);
                    if (!(booleanPair == null || !booleanPair.first)) {
                        if (booleanPair.second) {
                            this.textDraw.bitmapCache.redrawPage(0);
                            this.textDraw.invalidate();
                        }
                        return true;
                    }
                    if (this.textDraw.noteSelector.handleClick(event)) {
                        return true;
                    }
                    // Only a hit page that has lines is searched, using the raw y. A GIF image
                    // line is opened by sending message 9 with the image path.
                    if (!(hitResult.element == null || hitResult.element.getLines().size() <= 0)) {
                        TextPage line = hitResult.element.findLineAt(y);
                        if (!(line == null || !line.hasSliceCount())) {
                            ImageBlock image = line.getImage();
                            if (image != null && CommonUtils.isGifFile(image.getPath())) {
                                Message msg = this.textDraw.toolControlHandler.obtainMessage(9);
                                msg.obj = image.getPath();
                                this.textDraw.toolControlHandler.sendMessage(msg);
                                return true;
                            }
                        }
                    }
                }
                // EPUB line handlers are tried only when the tapped page is not a ReadPanel and
                // the book is EPUB. Each EpubPage line is offered the tap until one returns true.
                if (!(page instanceof ReadPanel)) {
                    if (!(hitResult.element == null || !this.textDraw.isEpub())) {
                        for (TextPage line : hitResult.element.getLines()) {
                            if (line instanceof EpubPage) {
                                EpubPage internalLine = (EpubPage) line;
                                float epubY = y;
                                // For a page that starts at the beginning, y is shifted into page
                                // coordinates. pageTop starts at scrollOffset and adds the
                                // remaining height of each cached page before the hit one.
                                // Example: scrollOffset -40 and one page above with 300 remaining
                                // gives pageTop 260, so a tap at y 400 becomes 140.
                                if (hitResult.element.startsAtBeginning) {
                                    // Sum up the heights of the pages above this one.
                                    int pageTop;
                                    if (!(this.textDraw.pageCache == null || hitResult.element == null)) {
                                        pageTop = this.textDraw.scrollOffset;
                                        for (int i = 0; i < this.textDraw.pageCache.capacity(); i++) {
                                            if (hitResult.element == this.textDraw.pageCache.getRelative(i)) {
                                                break;
                                            }
                                            pageTop = (int) (this.textDraw.pageCache.getRelative(i).getRemainingHeight() + pageTop);
                                        }
                                    } else {
                                        pageTop = 0;
                                    }
                                    // The computed offset is stored on the line before handleTap
                                    // uses it.
                                    internalLine.pageEndOffset = pageTop;
                                    epubY = y - ((float) pageTop);
                                }
                                if (internalLine.handleTap(this.textDraw.hostContext, (int) x, (int) epubY)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                // threshold is reused, first as the one-third width and then as the one-quarter height.
                int threshold;
                // Mode 5: outer thirds and quarters turn pages, the centre goes to the callback.
                if (this.textDraw.composer.getMode() == 5) {
                    // Example for a 1080 by 1920 view: x below 360 or above 720 turns the page.
                    // Between those, y below 480 or above 1440 turns it, and only the centre box
                    // reaches onCenterTap.
                    threshold = this.textDraw.viewWidth / 3;
                    if (x < ((float) threshold)) {
                        // With the always-next setting, the left zone and the top zone also go
                        // forward instead of back.
                        if (SettingPrefs.isPageTurnAlwaysNext()) {
                            this.textDraw.postShowNext();
                        } else {
                            this.textDraw.postShowPrevious();
                        }
                    } else if (x > ((float) ((this.textDraw.viewWidth * 2) / 3))) {
                        this.textDraw.postShowNext();
                    } else {
                        threshold = this.textDraw.viewHeight / 4;
                        if (y < ((float) threshold)) {
                            if (SettingPrefs.isPageTurnAlwaysNext()) {
                                this.textDraw.postShowNext();
                            } else {
                                this.textDraw.postShowPrevious();
                            }
                        } else if (y > ((float) ((this.textDraw.viewHeight * 3) / 4))) {
                            this.textDraw.postShowNext();
                        } else if (this.textDraw.drawCallback != null) {
                            this.textDraw.drawCallback.onCenterTap();
                        }
                    }
                } else if (this.textDraw.composer.isHorizontalMode()) {
                    // Horizontal mode splits the view by x across its width; other modes split it
                    // by y across its height.
                    handleTapZone(x, this.textDraw.viewWidth);
                } else {
                    handleTapZone(y, this.textDraw.viewHeight);
                }
            }
        }
        return true;
    }
    
    /**
     * Splits one axis into thirds. The first third goes back, or forward with the always-next
     * setting; the last third goes forward; the middle calls onCenterTap when a callback exists.
     * Example: a width of 1080 splits at 360 and 720, and positions exactly 360 or 720 fall in the
     * middle.
     */
    private void handleTapZone(float position, int maxDimension) {
        int threshold = maxDimension / 3;
        if (position < ((float) threshold)) {
            if (SettingPrefs.isPageTurnAlwaysNext()) {
                this.textDraw.postShowNext();
            } else {
                this.textDraw.postShowPrevious();
            }
        } else if (position > ((float) ((maxDimension * 2) / 3))) {
            this.textDraw.postShowNext();
        } else if (this.textDraw.drawCallback != null) {
            this.textDraw.drawCallback.onCenterTap();
        }
    }
    
    @Override
    public void onLongPress(MotionEvent event) {
        if ((this.textDraw.drawCallback == null || this.textDraw.drawCallback.isLongPressEnabled()) && !this.textDraw.isLayouting && !this.scrolled && !this.textDraw.isAutoReading() && System.currentTimeMillis() - this.textDraw.lastUpdateTime >= 1000L && !(this.textDraw.pageCache.getRelative(0) instanceof CoverPanel)) {
            this.textDraw.noteSelector.startSelection(event);
        }
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        this.scrolled = false;
        return true;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!this.textDraw.waiting) {
            this.scrolled = true;
            if (this.textDraw.isAutoReading()) {
                this.textDraw.autoPageTurn.onScroll(distanceX, distanceY);
            } else {
                this.textDraw.pageTurner.onScroll(distanceX, distanceY);
            }
        }
        return true;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.textDraw.waiting) {
            return true;
        }
        this.scrolled = true;
        if (this.textDraw.isAutoReading()) {
            return this.textDraw.autoPageTurn.onFling(velocityX, velocityY);
        }
        return this.textDraw.pageTurner.onFling(velocityX, velocityY);
    }
}
