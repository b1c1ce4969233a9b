package com.baidu.shucheng91.common;

/**
 * A device model and its screen brightness quirks: the lowest brightness (0..1) it can show and
 * the dim level it needs. Two entries are equal when one model name starts with the other
 * (Build.MODEL often carries a suffix, e.g. "X10i").
 */
class DeviceInfo {
    String model;
    float minBrightness;
    float dimLevel;

    DeviceInfo() {
    }

    DeviceInfo(String model, float minBrightness, float dimLevel) {
        this.model = model;
        this.minBrightness = minBrightness;
        this.dimLevel = dimLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo) || this.model == null || ((DeviceInfo) o).model == null) {
            return false;
        }
        String a = this.model.toUpperCase(java.util.Locale.ROOT);
        String b = ((DeviceInfo) o).model.toUpperCase(java.util.Locale.ROOT);
        return a.startsWith(b) || b.startsWith(a);
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
