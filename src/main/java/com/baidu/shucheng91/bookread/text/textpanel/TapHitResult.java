/*
 * Holds a page layout and two float coordinates filled by hitTestPage.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.layout2.PageLayout;

class TapHitResult {
    public PageLayout element;
    public float hitX;
    public float hitY;
    
    TapHitResult() {
    }
}
