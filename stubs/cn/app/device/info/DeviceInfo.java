/*
 * Stand-in: the outside device-information SDK under the package name cn.app.device.info;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.app.device.info;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
