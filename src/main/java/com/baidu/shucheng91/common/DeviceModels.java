package com.baidu.shucheng91.common;

/**
 * The device models with brightness quirks. X8 shows nothing below 0.47 (BrightnessCompat maps
 * the range onto 0.47..1); the others get the same floor.
 */
final class DeviceModels {
    static final float DEFAULT_FLOOR = 0.47f;

    static final DeviceInfo SH = new DeviceInfo("SH", DEFAULT_FLOOR, 0f);
    static final DeviceInfo MB = new DeviceInfo("MB", DEFAULT_FLOOR, 0f);
    static final DeviceInfo X8 = new DeviceInfo("X8", DEFAULT_FLOOR, 0f);
    static final DeviceInfo X10 = new DeviceInfo("X10", 0f, DEFAULT_FLOOR);
    static final DeviceInfo DE2 = new DeviceInfo("DE2", DEFAULT_FLOOR, 0f);

    private DeviceModels() {
    }
}
