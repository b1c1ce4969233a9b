package com.baidu.shucheng91;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per key for the whole process, so every user of the same key (for example the same
 * database file) shares it.
 */
public class LockManager {
    private static final LockManager INSTANCE = new LockManager();

    private final ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public Lock getLock(String key) {
        Lock lock = locks.get(key);
        if (lock == null) {
            Lock created = new ReentrantLock();
            lock = locks.putIfAbsent(key, created);
            if (lock == null) {
                lock = created;
            }
        }
        return lock;
    }
}
