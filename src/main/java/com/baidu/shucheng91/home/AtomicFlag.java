/*
 * Holds one process-wide boolean, reached through getInstance, that threads can read, set or
 * compare-and-set atomically.
 */
package com.baidu.shucheng91.home;

import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicFlag {

    private final AtomicBoolean flag = new AtomicBoolean(false);

	AtomicFlag() {
	}

    public static AtomicFlag getInstance() {
        return AtomicFlagHolder.INSTANCE;
    }

    /**
     * Returns true only when the value was expect and has now become dest.
     */
    public final boolean compareAndSetFlag(boolean expect, boolean dest) {
		return flag.compareAndSet(expect, dest);
	}

	public final boolean isSet() {
		return flag.get();
	}

	public final void setFlag(boolean enable) {
		flag.set(enable);
	}
}
