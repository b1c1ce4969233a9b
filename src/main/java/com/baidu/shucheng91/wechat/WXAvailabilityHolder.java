/*
 * Creates the single WXAvailability when this class is first initialized, on the first getInstance
 * call.
 */
package com.baidu.shucheng91.wechat;

class WXAvailabilityHolder {
	public static final WXAvailability INSTANCE = new WXAvailability();
}
