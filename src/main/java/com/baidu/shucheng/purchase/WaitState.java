/*
 * Lock-guarded answer slot: 0 while waiting, 1 after a positive click, 2 on dismissal or a
 * finishing activity.
 */
package com.baidu.shucheng.purchase;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class WaitState {
    public int result = 0;
    final Lock lock = new ReentrantLock();
    final Condition condition = this.lock.newCondition();
}
