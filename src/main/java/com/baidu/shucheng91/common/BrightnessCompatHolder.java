package com.baidu.shucheng91.common;

/**
 * Holds the single BrightnessCompat for this device.
 */
class BrightnessCompatHolder {
    static final BrightnessCompat INSTANCE = new BrightnessCompat();
}
