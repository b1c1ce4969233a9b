/*
 * Stand-in: the outside device-information SDK under the package name cn.sdk.core.device;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.sdk.core.device;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
