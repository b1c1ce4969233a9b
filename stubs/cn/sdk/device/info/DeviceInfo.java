/*
 * Stand-in: the outside device-information SDK under the package name cn.sdk.device.info;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.sdk.device.info;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
