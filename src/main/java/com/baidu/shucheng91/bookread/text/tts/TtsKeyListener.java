/*
 * Forwards keys from KeyEventDispatcher to handleMenuKey and ignores its result; the controller
 * registers it in play() and removes it on close.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.view.KeyEvent;

class TtsKeyListener implements KeyEventListener {
    final TtsController controller;

    TtsKeyListener(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        controller.handleMenuKey(keyCode, event);
    }
}
