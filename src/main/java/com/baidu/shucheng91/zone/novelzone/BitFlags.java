/*
 * True only when value holds every bit of mask; a zero mask gives true.
 */
package com.baidu.shucheng91.zone.novelzone;

public class BitFlags {
	
	public static boolean isSet(int value, int mask)
	{
		return (value & mask) == mask;
	}
	
}
