/*
 * Thread-local whose initial value is Boolean.TRUE, so each thread reads TRUE until it sets its
 * own value.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

final class TrueThreadLocal extends ThreadLocal {
    TrueThreadLocal() {
    }

    @Override
    protected Object initialValue() {
        return this.trueValue();
    }

    protected Boolean trueValue() {
        return Boolean.TRUE;
    }
}
