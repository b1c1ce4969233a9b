/*
 * Callback that receives a key code and its event from KeyEventDispatcher.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.view.KeyEvent;

public interface KeyEventListener {
	void onKeyEvent(int keyCode, KeyEvent event);
}
