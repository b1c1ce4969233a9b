/*
 * Advances one page by calling nextPage on the TextDraw's pageTurner each time it runs.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class TextDrawTickRunnable implements Runnable {

    final TextDraw owner;

    TextDrawTickRunnable(TextDraw draw) { owner = draw;
    }

    @Override
    public void run() {
        owner.pageTurner.nextPage();
    }
}
