/*
 * Stand-in: the outside device-information SDK under the package name cn.sdk.core.util;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.sdk.core.util;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
