/*
 * Stand-in: the outside device-information SDK under the package name cn.sdk.device.util;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.sdk.device.util;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
