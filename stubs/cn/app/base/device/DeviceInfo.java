/*
 * Stand-in: the outside device-information SDK under the package name cn.app.base.device;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.app.base.device;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
