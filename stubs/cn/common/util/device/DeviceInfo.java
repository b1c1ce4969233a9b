/*
 * Stand-in: the outside device-information SDK under the package name cn.common.util.device;
 * the same class as cn.devinfo.sdk.core.DeviceInfo.
 */
package cn.common.util.device;

public class DeviceInfo extends cn.devinfo.sdk.core.DeviceInfo {
}
