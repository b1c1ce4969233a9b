/*
 * Chooses brightness quirks for the running device once, when the single instance is built, by
 * matching Build.MODEL against DeviceModels entries. Callers then read a support flag, a floor and
 * a remapping.
 */
package com.baidu.shucheng91.common;

import android.os.Build;

public class BrightnessCompat {

    BrightnessCompat() {
        // Field initializers run before this body even though they are declared below it. So
        // deviceInfo already exists here, and all flags start false until one branch sets them.
        deviceInfo.model = Build.MODEL;
        deviceInfo.minBrightness = 0;

        brightnessSupported = false;
        minBrightnessEnabled = false;
        dimmingEnabled = false;

        if(deviceInfo.equals(DeviceModels.SH)) {
            brightnessSupported = true;
            minBrightnessEnabled = true;
            deviceInfo.minBrightness = DeviceModels.SH.minBrightness;
        } else if(deviceInfo.equals(DeviceModels.MB)) {
            brightnessSupported = true;
            deviceInfo.minBrightness = DeviceModels.MB.minBrightness;
        } else if(deviceInfo.equals(DeviceModels.X8)) {
            brightnessSupported = true;
            deviceInfo.minBrightness = DeviceModels.X8.minBrightness;
        } else if(deviceInfo.equals(DeviceModels.X10)) {
            dimmingEnabled = true;
            deviceInfo.dimLevel = DeviceModels.X10.dimLevel;
        } else if(deviceInfo.equals(DeviceModels.DE2)) {
            brightnessSupported = true;
            minBrightnessEnabled = true;
            deviceInfo.minBrightness = DeviceModels.DE2.minBrightness;
        }
    }

    private boolean brightnessSupported = false;
    private boolean minBrightnessEnabled = false;
    private boolean dimmingEnabled = false;
    private DeviceInfo deviceInfo = new DeviceInfo();
    
    public boolean isBrightnessSupported() {
        return brightnessSupported;
    }
    

    /**
     * Returns 0 unless the matched model enabled support, so 0 means no floor.
     */
    public float getMinBrightness() {
        float brightness = 0;
        if(brightnessSupported) {
            brightness = deviceInfo.minBrightness;
        }
        return brightness;
    }
    

    /**
     * Remaps only for the X8 entry, linearly from [0,1] to [0.47,1]: 0 gives 0.47 and 0.5 gives
     * 0.735. All other devices get v unchanged.
     */
    public float adjustBrightness(float v) {
        float b = v;
        if(deviceInfo.equals(DeviceModels.X8)) {
            b = 0.47f + 0.53f * v;
        }
        return b;
    }
    

    public static BrightnessCompat getInstance() {
        return BrightnessCompatHolder.INSTANCE;
    }
}
