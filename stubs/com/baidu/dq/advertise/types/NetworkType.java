package com.baidu.dq.advertise.types;

/**
 * Stand-in for the dq ad SDK's network type codes (outside code), as sent in ad requests.
 */
public enum NetworkType {
    UNKNOWN_NETWORK(0),
    WIFI(1),
    MOBILE_2G(2),
    MOBILE_3G(3),
    NETWORKTYPE_WAP(4);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
