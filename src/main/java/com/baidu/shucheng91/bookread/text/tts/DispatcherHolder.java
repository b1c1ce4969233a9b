/*
 * Holds the one KeyEventDispatcher, created when this holder class is first initialized.
 */
package com.baidu.shucheng91.bookread.text.tts;

class DispatcherHolder {
	static final KeyEventDispatcher INSTANCE = new KeyEventDispatcher();
}
