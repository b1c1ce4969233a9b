package com.baidu.shucheng91.common;

/**
 * Holds the single ActivityResultManager.
 */
class ResultManagerHolder {
    static final ActivityResultManager INSTANCE = new ActivityResultManager();
}
