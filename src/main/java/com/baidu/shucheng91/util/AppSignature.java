/*
 * Computes a fingerprint of the app's first signing certificate. md5Hex turns the certificate
 * bytes into 32 lowercase hex characters, and getSignatureHash returns that string's
 * String.hashCode(). expectedSignatureHash is built the same way from a fixed hex string, so the
 * two ints can be compared directly.
 */
package com.baidu.shucheng91.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSignature {
	public static byte[] encodedBytes = new byte[] { -26, -126, -88, -27,
			-82, -119, -24, -93, -123, -26, -104, -81, -25, -101, -105, -25,
			-119, -120, -27, -70, -108, -25, -108, -88, -17, -68, -116, -24,
			-81, -73, -27, -82, -119, -24, -93, -123, -27, -82, -104, -26,
			-106, -71, -25, -119, -120, -26, -100, -84 };
	public static int expectedSignatureHash = "60cab65b7abca22ccee5d2fea478aa4a"
			.hashCode();

	public static int getSignatureHash(Context context) {
		int hash = 0;
		PackageManager packageManager = context.getPackageManager();

		try {
			// 64 is PackageManager.GET_SIGNATURES. Only signatures[0] is hashed, and any
			// exception, including the one from a null md5Hex result, leaves 0.
			Signature[] signatures = packageManager.getPackageInfo(context.getPackageName(),
					64).signatures;
			hash = md5Hex(signatures[0].toByteArray()).hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hash;
	}

	public static final String md5Hex(byte[] bytes) {
		String str = null;
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte[] digestBytes = digest.digest();
			char[] hexChars = new char[2 * digestBytes.length];
			int i = 0;
			for (byte b : digestBytes) {
				// b is widened with sign extension, so the mask is needed. For b = -1 the high
				// nibble is 0xF and both characters are 'f'. For 0x3A they are '3' and 'a'.
				int j = b >>> 4 & 0xF;
				int k = i + 1;
				hexChars[i] = hexDigits[j];
				i = k + 1;
				hexChars[k] = hexDigits[(b & 0xF)];
			}
			str = new String(hexChars);
		} catch (Exception e) {
		}
		// If MD5 is unavailable, the exception is swallowed and null is returned.
		return str;
	}
}
