/*
 * Stand-in: the outside device-information SDK under the package name cn.lib.util.device;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.lib.util.device;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
