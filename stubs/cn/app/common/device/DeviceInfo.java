/*
 * Stand-in: the outside device-information SDK under the package name cn.app.common.device;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.app.common.device;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
