/*
 * Stand-in: the outside device-information SDK under the package name cn.sdk.common.util;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.sdk.common.util;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
