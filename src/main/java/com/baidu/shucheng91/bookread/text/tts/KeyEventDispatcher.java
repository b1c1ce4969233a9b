/*
 * Forwards key events to registered listeners through one shared instance reached by getInstance.
 * Each dispatch calls every listener in the order it was added.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.view.KeyEvent;

import java.util.ArrayList;

public class KeyEventDispatcher {
    /**
     * Duplicates are allowed: a listener added twice receives each event twice, and removeListener
     * drops only its first occurrence.
     */
    ArrayList<KeyEventListener> listeners = new ArrayList<KeyEventListener>();

    /**
     * Package-private constructor; other code reaches the instance through getInstance.
     */
    KeyEventDispatcher() {

    }

    public static KeyEventDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    public void addListener(KeyEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchKeyEvent(int keyCode, KeyEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onKeyEvent(keyCode, event);
        }
    }
}
