package com.baidu.dq.advertise.types;

/**
 * Stand-in for the dq ad SDK's device type codes (outside code), as sent in ad requests.
 */
public enum DeviceType {
    UNKNOWN_DEVICE(0),
    ANDROID_PHONE(1),
    ADROID_PAD(2);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
