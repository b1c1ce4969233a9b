/*
 * String-to-number helpers that treat null or empty input as not numeric or as the default.
 */
package com.baidu.shucheng91.util;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
	
	public static boolean isNumeric(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Only ASCII digits across the whole string match, so "-5" and "1.0" give false. An
			// 11-digit string gives true, though parseInt falls back to 0 for it.
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(str);
			return m.matches();
		}
		return false;
	}
	
	public static int parseInt(String numStr) {
		return parseIntOrDefault(numStr, 0);
	}
	
	public static int parseIntOrDefault(String numStr, int defVal) {
		int num = defVal;
		if (!TextUtils.isEmpty(numStr)) {
			try {
				// Overflow or a bad format is logged and leaves defVal, while "-12" parses to -12.
				num = Integer.parseInt(numStr);
			} catch (Exception e) {
				Logger.info(e);
			}
		}
		return num;
	}
}
