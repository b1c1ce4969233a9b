/*
 * Asks the page turner to show the previous page each time it runs.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class ReadStepRunner implements Runnable {
    final TextDraw textDraw;
    
    ReadStepRunner(TextDraw textDraw) {
        this.textDraw = textDraw;
    }
    
    @Override
    public void run() {
        this.textDraw.pageTurner.previousPage();
    }
}
