package com.baidu.dq.advertise.types;

/**
 * Stand-in for the dq ad SDK's display mode (outside code); AdInfo holds one, no caller reads it.
 */
public enum DisplayMode {
}
