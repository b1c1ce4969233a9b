package com.baidu.shucheng91.common;

/**
 * Holds the single ActivityStackManager, created when first asked for.
 */
class ActivityStackManagerHolder {
    static final ActivityStackManager task = new ActivityStackManager();
}
