/*
 * Keeps one process-wide list of message observers and sends events out to them. The instance is
 * built lazily under a class lock, and every list access is synchronized on the instance, so
 * events are delivered while that lock is held. A sender passes itself to notifyOthers to be
 * skipped, and hasActivityObserver reports whether any registered observer is a MessageActivity.
 */
package com.baidu.shucheng.ui.message;

import java.util.ArrayList;
import java.util.List;

public class MessageObserverRegistry {

    public static MessageObserverRegistry instance = null;

    public static MessageObserverRegistry getInstance() {
        if (instance == null) {
            synchronized (MessageObserverRegistry.class) {
                if (instance == null) {
                    instance = new MessageObserverRegistry();
                }
            }
        }
        return instance;
    }

    private List<MessageObserver> observers = new ArrayList<MessageObserver>();

    private MessageObserverRegistry() {

    }

    public synchronized void addObserver(MessageObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(MessageObserver observer) {
        observers.remove(observer);
    }

    public synchronized void notifyOthers(MessageObserver who, MessageEvent event) {
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            MessageObserver observer = observers.get(i);
            // The sender is skipped by identity, not equals; an observer added twice is called
            // twice, and removeObserver drops only one entry.
            if (observer != who) {
                observer.onMessage(event);
            }
        }
    }

    public synchronized boolean hasActivityObserver() {
        for (int i = 0, s = observers.size(); i < s; i++) {
            if (observers.get(i) instanceof MessageActivity) {
                return true;
            }
        }
        return false;
    }
}
